/*
 * Serves pet lookup data: dog breeds, cat breeds and colours fetched from the REST service, plus
 * fixed label lists and code-to-label conversions. Fetch methods run asynchronously, write each
 * non-empty result as JSON into PrefsStore under its own key, and for cat breeds and colours call
 * the registered OnloadListener. Getters and map builders re-read that JSON through parseBreeds
 * when the key holds text, and otherwise fall back to whatever list the matching field holds. Maps
 * are TreeMaps of id to name, so a repeated id keeps the later name. Lookups find nothing until a
 * fetch has stored data, in this run or an earlier one.
 */
package com.velvivio.lbpet.base.utils;

import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.config.DogType;
import com.velvivio.lbpet.base.dto.AllTypeDto;
import com.velvivio.lbpet.base.model.AllTypeModel;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.lbpet.base.rest.entity.BaseReq;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.zcj_common_libs.image.LogUtils;
import com.velvivio.zcj_common_libs.utils.Logger;

import cn.zalritra.restlib.RestCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class PetDictionary {

    /**
     * Created lazily by getInstance and shared afterwards, so the list fields below act as
     * process-wide caches.
     */
    private static PetDictionary instance;

    /**
     * Cache for the 'pet_breeds_new' key, reloaded by getNewPetBreeds and getNewPetBreedsMap
     * whenever that key holds text.
     */
    private List<AllTypeDto> newPetBreeds = new ArrayList<>();
    /**
     * fetchAllBreeds assigns the whole response here; getHotBreeds clears it and refills it with
     * entries whose hot value is 1.
     */
    private List<AllTypeDto> hotBreeds = new ArrayList<>();                           //热门品种
    private List<AllTypeDto> pendingBreeds = new ArrayList<>();
    /**
     * Filled from 'zcb_all_pet_breeds'. getAllPetBreeds keeps it once it is non-empty, while
     * getAllBreedsMap reloads it on every call.
     */
    private List<AllTypeDto> allPetBreeds = new ArrayList<>();                        //狗的品种全部数据
    private List<AllTypeDto> extraBreeds = new ArrayList<>();
    /**
     * Set directly by a colour fetch and reloaded from 'pet_zcb_colors' by getColorMap.
     */
    private List<AllTypeDto> colors = new ArrayList<>();
    private List<AllTypeDto> unusedBreeds = new ArrayList<>();
    /**
     * Reloaded from 'cat_breeds' by getCatBreeds and getCatBreedsMap.
     */
    private List<AllTypeDto> catBreeds = new ArrayList<>();

    /**
     * Holds a single listener, so setOnloadListener replaces any earlier one. It is called after
     * cat breeds are stored or after a non-empty colour list arrives.
     */
    private OnloadListener listener;

    /**
     * Maps half-year age steps to labels and is built once, on the first getAgeLabels call.
     */
    private TreeMap<Float, String> ageLabels = new TreeMap<>();

    private Gson gson;

    public PetDictionary() {
        gson = new Gson();
    }

    public static PetDictionary getInstance() {
        if (null == instance) {
            instance = new PetDictionary();
        }
        return instance;
    }


    /**
     * Position matters here: setTextFromList shows entry value-1, so code 1 gives the first label
     * and code 2 the second.
     */
    public ArrayList<String> getGenderNames() {
        ArrayList<String> genderNames = new ArrayList<>();
        genderNames.add("GG(公)");
        genderNames.add("MM(母)");
        return genderNames;
    }



    /**
     * Labels come from DogType in the order ordinary, guide, supporting, and are read by position
     * like the other name lists.
     */
    public ArrayList<String> getPetTypeNames() {
        ArrayList<String> petTypeNames = new ArrayList<>();
        petTypeNames.add(DogType.OrdinaryDog.getValue());
        petTypeNames.add(DogType.GuideDog.getValue());
        petTypeNames.add(DogType.SupportingDog.getValue());
        return petTypeNames;
    }

    /**
     * Three labels in rising order, read by position through setTextFromList.
     */
    public ArrayList<String> getDangerLevelNames() {
        ArrayList<String> petTypeNames = new ArrayList<>();
        petTypeNames.add("危险性弱");
        petTypeNames.add("危险性中");
        petTypeNames.add("危险性强");
        return petTypeNames;
    }

    public ArrayList<String> getTrainingNames() {
        ArrayList<String> petTypeNames = new ArrayList<>();
        petTypeNames.add("观赏");
        petTypeNames.add("导盲");
        petTypeNames.add("扶助");
        return petTypeNames;
    }




    /**
     * Sends one request with an empty AllTypeModel. The result is only persisted and no field or
     * listener is touched, so callers read it later through getNewPetBreeds.
     */
    public void prefetchTypes() {
        ApiServiceFactory.create(CommBaseApplication.getInstance()).listPetBreeds(new AllTypeModel(), new RestCallback<List<AllTypeDto>>() {
            @Override
            public void onSuccess(List<AllTypeDto> breeds) {
                // A null or empty response keeps the breeds stored earlier. The key is the one
                // getNewPetBreeds and getNewPetBreedsMap read.
                if (breeds == null || breeds.size() == 0) {
                    return;
                }
                PrefsStore.getInstance().putString("pet_breeds_new", gson.toJson(breeds));
            }
        });
    }


    //获取所有品种
    public void fetchAllBreeds() {
        AllTypeModel allTypeModel = new AllTypeModel();

        ApiServiceFactory.create(CommBaseApplication.getInstance()).listPetBreeds(allTypeModel, new RestCallback<List<AllTypeDto>>() {
            @Override
            public void onSuccess(List<AllTypeDto> allBreeds) {
                saveAllBreeds(allBreeds);
            }

            // A null or empty response keeps what was stored before. Otherwise the JSON under
            // 'zcb_all_pet_breeds' is replaced and the same list is kept in hotBreeds.
            public void saveAllBreeds(final List<AllTypeDto> allBreeds) {
                if (allBreeds == null || allBreeds.size() == 0) {
                    return;
                }

                PrefsStore.getInstance().putString("zcb_all_pet_breeds", gson.toJson(allBreeds));

                hotBreeds = allBreeds;
            }
        });
    }


    //获取猫品种
    public void fetchCatBreeds() {
        BaseReq req = new BaseReq();

        ApiServiceFactory.create(CommBaseApplication.getInstance()).listCatBreeds(req, new RestCallback<List<AllTypeDto>>() {
            @Override
            public void onSuccess(List<AllTypeDto> allbreeds) {
                saveCatBreeds(allbreeds);
            }

            // A null or empty response keeps the cat breeds stored earlier. The listener, if any,
            // is told once the new breeds are stored.
            public void saveCatBreeds(final List<AllTypeDto> allbreeds) {
                if (allbreeds == null || allbreeds.size() == 0) {
                    return;
                }

                PrefsStore.getInstance().putString("cat_breeds", gson.toJson(allbreeds));
                if (listener != null) {
                    listener.load();
                }
            }
        });
    }

    public void fetchColors() {
        AllTypeModel allTypeModel = new AllTypeModel();
        ApiServiceFactory.create(CommBaseApplication.getInstance()).listPetColors(allTypeModel, new RestCallback<List<AllTypeDto>>() {
            @Override
            public void onSuccess(List<AllTypeDto> allTypeDto) {
                saveColors(allTypeDto);
            }

            // Failures are only logged, so the stored colours and the listener stay as they were.
            @Override
            public void onFailure(String code, String message) {
                Logger.logError(message);
            }

            // Only null is ignored: an empty list still replaces colors and the stored JSON. The
            // listener is called only when the list has entries, and it runs before the JSON is
            // written.
            public void saveColors(List<AllTypeDto> allTypeDto) {
                if (null == allTypeDto) {
                    return;
                }
                colors = allTypeDto;
                if (colors.size() > 0 && listener != null) {
                    listener.load();
                }

                PrefsStore.getInstance().putString("pet_zcb_colors", gson.toJson(allTypeDto));
            }
        });

    }

    /**
     * Breeds are fetched only for a logged-in user whose city id is positive; the id itself is not
     * sent with the request.
     */
    public void loadTypesForCity() {
        int cityId = LocalData.INSTANCE.getLoginUser().getCityId();

        if(cityId <= 0) return;

        fetchAllBreeds();
    }

    /**
     * Reloads newPetBreeds from the stored JSON when present, then maps each id to its name. With
     * nothing stored, the last in-memory list is used, and that list starts empty.
     */
    public TreeMap<Integer, String> getNewPetBreedsMap() {
        TreeMap<Integer, String> newMap = new TreeMap<>();

        if (!TextUtils.isEmpty(PrefsStore.getInstance().getStringOrDefault("pet_breeds_new", ""))) {
            newPetBreeds = parseBreeds(PrefsStore.getInstance().getStringOrDefault("pet_breeds_new", ""));
        }

        for (int i = 0; i < newPetBreeds.size(); i++) {
            newMap.put(newPetBreeds.get(i).getId(), newPetBreeds.get(i).getName());
        }
        return newMap;
    }

    /**
     * Same pattern over the 'cat_breeds' key; getNameByType uses it for every non-dog lookup.
     */
    public TreeMap<Integer, String> getCatBreedsMap() {
        TreeMap<Integer, String> breedsMap = new TreeMap<>();

        if (!TextUtils.isEmpty(PrefsStore.getInstance().getStringOrDefault("cat_breeds", ""))) {
            catBreeds = parseBreeds(PrefsStore.getInstance().getStringOrDefault("cat_breeds", ""));
        }

        for (int i = 0; i < catBreeds.size(); i++) {
            breedsMap.put(catBreeds.get(i).getId(), catBreeds.get(i).getName());
        }
        return breedsMap;
    }



    //121 其它
    public String getBreedName(int breed, String breedName) {
        int OTHERS = 121;
        // Id 121 returns the caller's own name text instead of a table name. Any other id is
        // looked up in the full breed map, and an unknown id gives an empty string. Each
        // getAllBreedsMap call parses the stored JSON again.
        if (OTHERS == breed) return breedName;
        return getAllBreedsMap().containsKey(breed) ? getAllBreedsMap().get(breed) : "";
    }

    /**
     * Type 1 takes the dog breed path, where id 121 keeps the given text. Every other type looks
     * the id up among cat breeds, and a missing id becomes an empty string. For example, type 2
     * with an id absent from the cat map returns ''.
     */
    public String getNameByType(int petType, int breedId, String other){
        String title;
        if (petType == 1) {
            title = getBreedName(breedId, other);
        }
        else {
            title = getCatBreedsMap().get(breedId);
            if (title == null) {
                title = "";
            }
        }

        return title;
    }

    /**
     * Returns the shared field itself, refreshed from the stored JSON when the key holds text.
     */
    public List<AllTypeDto> getCatBreeds() {
        if (!TextUtils.isEmpty(PrefsStore.getInstance().getStringOrDefault("cat_breeds", ""))) {
            catBreeds = parseBreeds(PrefsStore.getInstance().getStringOrDefault("cat_breeds", ""));
        }
        return catBreeds;
    }

    /**
     * Returns the shared field itself, refreshed from 'pet_breeds_new' when that key holds text.
     */
    public List<AllTypeDto> getNewPetBreeds() {
        if (!TextUtils.isEmpty(PrefsStore.getInstance().getStringOrDefault("pet_breeds_new", ""))) {
            newPetBreeds = parseBreeds(PrefsStore.getInstance().getStringOrDefault("pet_breeds_new", ""));
        }
        return newPetBreeds;
    }

    public List<AllTypeDto> getHotBreeds() {
        // Because the list is cleared first, the result depends only on the stored JSON. With that
        // key empty, an empty list comes back; otherwise the list is refilled.
        hotBreeds.clear();
        if (hotBreeds.size() != 0 || TextUtils.isEmpty(PrefsStore.getInstance().getStringOrDefault("zcb_all_pet_breeds", ""))) {
            return hotBreeds;
        }

        List<AllTypeDto> allBreeds = parseBreeds(PrefsStore.getInstance().getStringOrDefault("zcb_all_pet_breeds", ""));
        if (null != allBreeds && allBreeds.size() > 0) {
            for (AllTypeDto dto : allBreeds) {
                // Only entries whose hot value equals 1 are kept.
                if (1 == dto.getHot()) {
                    hotBreeds.add(dto);
                }
            }
        }

        return hotBreeds;
    }

    public List<AllTypeDto> getAllPetBreeds() {
        // A non-empty in-memory list is returned as it is, even if newer JSON has been stored
        // since; only getAllBreedsMap refreshes the field.
        if (allPetBreeds.size() != 0 || TextUtils.isEmpty(PrefsStore.getInstance().getStringOrDefault("zcb_all_pet_breeds", ""))) {
            return allPetBreeds;
        }

        allPetBreeds = parseBreeds(PrefsStore.getInstance().getStringOrDefault("zcb_all_pet_breeds", ""));

        return allPetBreeds;
    }

    public TreeMap<Integer, String> getAllBreedsMap() {
        TreeMap<Integer, String> breedsMap = new TreeMap<>();

        if (!TextUtils.isEmpty(PrefsStore.getInstance().getStringOrDefault("zcb_all_pet_breeds", ""))) {
            allPetBreeds = parseBreeds(PrefsStore.getInstance().getStringOrDefault("zcb_all_pet_breeds", ""));
        }

        for (int i = 0; i < allPetBreeds.size(); i++) {
            breedsMap.put(allPetBreeds.get(i).getId(), allPetBreeds.get(i).getName());
        }
        return breedsMap;
    }

    /**
     * Colours share the AllTypeDto shape, so parseBreeds decodes them as well.
     */
    public TreeMap<Integer, String> getColorMap() {
        TreeMap<Integer, String> colorMap = new TreeMap<>();

        if (!TextUtils.isEmpty(PrefsStore.getInstance().getStringOrDefault("pet_zcb_colors", ""))) {
            colors = parseBreeds(PrefsStore.getInstance().getStringOrDefault("pet_zcb_colors", ""));
        }

        for (int i = 0; i < colors.size(); i++) {
            colorMap.put(colors.get(i).getId(), colors.get(i).getName());
        }

        return colorMap;
    }

    /**
     * 抽象出来的加载数据侦听事件。主要用于异步请求数据的处理。
     */
    public interface OnloadListener {
        public void load();
    }

    public void setOnloadListener(OnloadListener listener) {
        this.listener = listener;

    }

    /**
     * Shows keys[value-1], so value 2 shows the second entry. A value of 0 or below falls back to
     * the first entry, so keys must then be non-empty. A value past the end leaves the text
     * unchanged.
     */
    public void setTextFromList(TextView label, int value, ArrayList<String> keys) {
        int idx = value - 1;
        if (idx >= 0 && idx < keys.size()) {
            label.setText(keys.get(idx));
        } else if (idx < 0) {
            label.setText(keys.get(0));
        }
    }

    /**
     * A value with no entry passes null to setText.
     */
    public void setTextFromMap(TextView label, int value, TreeMap<Integer, String> map) {
        String s = map.get(value);
        label.setText(s);
    }


    public List<AllTypeDto> parseBreeds(String breedsStr) {
        LogUtils.print("PetStrUtils",breedsStr);

        // TypeToken keeps the List element type that erasure would drop, so Gson builds AllTypeDto
        // objects rather than generic maps.
        Type listType = new TypeToken<List<AllTypeDto>>(){}.getType();

        List<AllTypeDto> breeds = gson.fromJson(breedsStr, listType);

        return breeds;
    }

    public TreeMap<Float, String> getAgeLabels() {
        // Built only while the map is empty; later calls reuse the filled map.
        if (ageLabels.isEmpty()) {

            List<String> ageLabelsCn = new ArrayList<>();
            ageLabelsCn.add("一");
            ageLabelsCn.add("二");
            ageLabelsCn.add("三");
            ageLabelsCn.add("四");
            ageLabelsCn.add("五");
            ageLabelsCn.add("六");
            ageLabelsCn.add("七");
            ageLabelsCn.add("八");
            ageLabelsCn.add("九");
            ageLabelsCn.add("十");
            ageLabelsCn.add("十一");
            ageLabelsCn.add("十二");
            ageLabelsCn.add("十三");
            ageLabelsCn.add("十四");
            ageLabelsCn.add("十五");
            ageLabelsCn.add("十六");
            ageLabelsCn.add("十七");
            ageLabelsCn.add("十八");
            ageLabelsCn.add("十九");
            ageLabelsCn.add("二十");

            ageLabels.put(0.5f, "半岁");

            // Each step i adds a whole year and the half year after it: i = 2 gives 3.0 as '三岁'
            // and 3.5 as '三岁半'.
            for (int i = 0; i < ageLabelsCn.size(); i++) {
                ageLabels.put((float) (i + 1), ageLabelsCn.get(i) + "岁");
                ageLabels.put(i + 1.5f, ageLabelsCn.get(i) + "岁半");
            }

            // The loop ends by adding 20.5. Removing it leaves keys from 0.5 to 20 in steps of
            // 0.5, which is 40 labels in all.
            ageLabels.remove(20.5f);

        }

        //return sorted
        return (TreeMap<Float, String>) ageLabels.clone();
    }


    /**
     * 获取体型
     */
    public static String getSizeName(int size) {
        // Codes 0 to 2 map to small, medium and large; any other code gives an empty string.
        String sizeName = "";
        if (0 == size) {
            sizeName = "小型";
        } else if (1 == size) {
            sizeName = "中型";
        } else if (2 == size) {
            sizeName = "大型";
        }
        return sizeName;
    }

    /**
     * 获取性格
     */
    public static String getTemperamentName(int temperament) {
        // Codes 0 to 5 each have a label; any other code gives an empty string.
        String temperamentName = "";
        if (0 == temperament) {
            temperamentName = "温文尔雅";
        } else if (1 == temperament) {
            temperamentName = "活泼好动";
        } else if (2 == temperament) {
            temperamentName = "个性自主";
        } else if (3 == temperament) {
            temperamentName = "敦厚温和";
        } else if (4 == temperament) {
            temperamentName = "神经质";
        } else if (5 == temperament) {
            temperamentName = "强壮忍耐";
        }
        return temperamentName;
    }

    /**
     * 获取经验 0 无经验，1 少量经验，2 一定经验
     */
    public static String getExperienceName(int exp) {
        // Codes outside 0 to 2 give an empty string.
        String expName = "";
        if (0 == exp) {
            expName = "无经验";
        } else if (1 == exp) {
            expName = "少量经验";
        } else if (2 == exp) {
            expName = "一定经验";
        }
        return expName;
    }

}

/*
 * Exercises the transfer, pet-love and adoption publishing forms, the type picker that opens them,
 * and the video trim screen, under Robolectric against a local AppServer. Each form test logs in
 * and opens the form. It taps submit with fields missing to check the toast for each rule in turn,
 * filling one field after each toast. Finally it reads the post back by paging the server's list
 * until one carries the submitted text. Picker answers are fed back with receiveResult, EventBus
 * posts or the PLauncher result fragment, so the picker screens need not run. Teardown waits for
 * LifeSubmitTaskManager to stop processing, since submitted posts upload in the background.
 */
package com.velvivio.zcbproject.operation.ui.content;

import static com.velvivio.zcbproject.operation.ui.content.ContentFeedTest.logIn;
import static com.velvivio.zcbproject.operation.ui.content.ContentFeedTest.waitFor;
import static com.velvivio.zcbproject.operation.ui.content.ContentScreensTest.photos;
import static com.velvivio.zcbproject.operation.ui.content.ContentScreensTest.started;
import static com.velvivio.zcbproject.operation.ui.content.ContentScreensTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.valrelin.stubserver.AppServer;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.CityDataListActivity;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.dto.AllCityListDto;
import com.velvivio.lbpet.base.dto.ContentDto;
import com.velvivio.lbpet.base.dto.PageDto;
import com.velvivio.lbpet.base.event.AdressSearchSuccEvent;
import com.velvivio.lbpet.base.model.PagingModel;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.lbpet.base.rest.api.AppApiService;
import com.velvivio.lbpet.base.router.OperationRouter;
import com.velvivio.lbpet.base.submit.LifeSubmitTaskManager;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.zcbproject.operation.R;
import com.velvivio.zcbproject.operation.ui.pet.SelectDogBreedActivity;
import com.velvivio.lbpet.base.widgets.imagepicker.ImagePickerCallbacks;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.activity.MultiImagePickerActivity;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.MultiSelectConfig;
import com.ypx.imagepicker.helper.launcher.PLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.function.BiConsumer;

/** Transfer, pet-love and adoption publishing, the post-type picker and the video trim screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class)
public class PublishFormsTest {
    private AppServer server;
    private AppApiService api;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        BaseUrls.devServerUrl = server.baseUrl();
        // Both base URLs point at the same server, so requests built from either one reach it.
        BaseUrls.zcbDevUrl = server.baseUrl();
        LocalData.INSTANCE.clearLoginUser();
        api = ApiServiceFactory.create(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // the task manager takes one post at a time: let the last one finish
        waitFor(() -> !LifeSubmitTaskManager.getInstance().isProcessing());
        LocalData.INSTANCE.clearLoginUser();
        server.stop();
    }

    /** the post with this text, once the list the server pages it in holds it */
    private static ContentDto published(BiConsumer<PagingModel, ContentFeedTest.Result<PageDto<ContentDto>>> list, String text) throws Exception {
        for (int i = 0; i < 50; i++) {
            ContentFeedTest.Result<PageDto<ContentDto>> page = new ContentFeedTest.Result<>();
            list.accept(new PagingModel<>(), page);
            waitFor(() -> page.done);
            for (ContentDto post : page.data.getContent()) {
                if (text.equals(post.getContent())) return post;
            }
        }
        // After 50 rounds without a match the test fails, naming the missing text.
        throw new AssertionError("not published: " + text);
    }

    /**
     * Taps the right-hand title button and compares only the most recent toast, which that one tap
     * should have produced.
     */
    private static void submitSays(Activity form, String toast) throws InterruptedException {
        tap(form.findViewById(R.id.tv_right));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** the dog-breed picker answers, as it does for the pet editor */
    private static void pickBreed(Activity form) {
        // Checks that the breed row starts SelectDogBreedActivity, then hands the form breed id 3
        // and its name as that picker's OK result.
        form.findViewById(R.id.selectItemLayoutPetBreed).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(SelectDogBreedActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("select_pet_breed", 3).putExtra("select_pet_breed_name", "柯基"));
    }

    private static void pickAge(Activity form) {
        // Opens the age popup and confirms it with its sure button, so the form keeps the popup's
        // default choice; the test sets no age value itself.
        form.findViewById(R.id.selectItemLayoutAge).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_myinfo_sure).performClick();
    }

    @Test
    public void transferChecksItsFieldsThenPublishesInTheChosenCity() throws Exception {
        logIn(server, api, "13900000021");
        // Opened through the router with the shared test photos and no further extras; the form is
        // then picked up as the activity that was started.
        OperationRouter.INSTANCE.openContentTransfer(RuntimeEnvironment.getApplication(), photos(), 0, null);
        Activity form = started(ContentTransferSubmitActivity.class);
        EditText desc = form.findViewById(R.id.etDesc);

        // The checks come in a fixed order: text, length, breed, age, city. Each step fills only
        // the field the previous toast asked for.
        submitSays(form, "请填写内容");
        // new char[501] holds 501 NUL chars, and replace turns each into one character. The result
        // is a 501-character text that the form refuses as too long.
        desc.setText(new String(new char[501]).replace('\0', '长'));
        submitSays(form, "发布内容过长，请修改后再次发布");
        desc.setText("柯基找新家");
        submitSays(form, "请选择宠物品种");
        pickBreed(form);
        // a breed belongs to dogs: switching to cats drops it
        form.findViewById(R.id.rbCat).performClick();
        submitSays(form, "请选择宠物品种");
        // Back on dogs, the breed has to be picked again before the form moves on to age.
        form.findViewById(R.id.rbDog).performClick();
        pickBreed(form);
        submitSays(form, "请选择年龄");
        pickAge(form);
        submitSays(form, "请选择城市");

        // The city picker's answer arrives with result code 102 and the chosen AllCityListDto
        // under the cityDto extra.
        form.findViewById(R.id.llSelectCity).performClick();
        Intent cityPicker = shadowOf(form).getNextStartedActivity();
        assertEquals(CityDataListActivity.class.getName(), cityPicker.getComponent().getClassName());
        AllCityListDto city = new AllCityListDto();
        city.setId(430100);
        city.setName("长沙市");
        shadowOf(form).receiveResult(cityPicker, 102, new Intent().putExtra("cityDto", city));
        tap(form.findViewById(R.id.tv_right));
        // With every field set, submit finishes the form at once. The post is therefore polled for
        // rather than expected immediately.
        assertTrue(form.isFinishing());

        // Transfer posts are read from the assign-adopt list, and the chosen city id and breed
        // name must have been stored with them.
        ContentDto post = published(api::pageAssignAdoptContents, "柯基找新家");
        assertEquals(430100, post.getCityId());
        assertEquals("柯基", post.getPetBreedName());
    }

    @Test
    public void petLoveNeedsAnAddressThenPublishes() throws Exception {
        logIn(server, api, "13900000022");
        OperationRouter.INSTANCE.openContentPetLove(RuntimeEnvironment.getApplication(), photos(), 0, null);
        Activity form = started(ContentPetLoveSubmitActivity.class);
        ((EditText) form.findViewById(R.id.etDesc)).setText("给小白找个伴");
        pickBreed(form);
        pickAge(form);
        // Picks female; the published post must report sex 2.
        form.findViewById(R.id.rbFemale).performClick();
        submitSays(form, "请选择情缘地址");

        // the address search screen answers with this event
        AdressSearchSuccEvent address = new AdressSearchSuccEvent();
        address.setTitle("人民公园");
        address.setAdCode("430102");
        EventBus.getDefault().post(address);
        // With the address event received, submit goes through and the post is polled for.
        tap(form.findViewById(R.id.tv_right));

        ContentDto post = published(api::pageDestinyContents, "给小白找个伴");
        // The address event's title comes back as the post's lost address.
        assertEquals("人民公园", post.getLostAddress());
        assertEquals(2, post.getPetSex());
    }

    @Test
    public void adoptionNeedsPhotosThenPublishes() throws Exception {
        logIn(server, api, "13900000023");
        // Built without extras, so the form has no photos. The text is filled in first, so the
        // photos rule is the one the toast reports.
        Activity empty = Robolectric.buildActivity(ContentAdoptSubmitActivity.class).setup().get();
        ((EditText) empty.findViewById(R.id.etDesc)).setText("三只小猫求领养");
        submitSays(empty, "请选择照片");

        // The same form, given photos in the images extra, passes that check and publishes.
        Intent withPhotos = new Intent(RuntimeEnvironment.getApplication(), ContentAdoptSubmitActivity.class)
                .putParcelableArrayListExtra("images", photos());
        Activity form = Robolectric.buildActivity(ContentAdoptSubmitActivity.class, withPhotos).setup().get();
        ((EditText) form.findViewById(R.id.etDesc)).setText("三只小猫求领养");
        tap(form.findViewById(R.id.tv_right));
        // with no business city chosen the post goes out nationwide (city 0)
        assertEquals(0, published(api::pageAdoptContents, "三只小猫求领养").getCityId());
    }

    @Test
    public void typePickerOpensTheFormOfTheChosenType() throws Exception {
        // Parallel arrays: the i-th button must lead to the i-th form.
        int[] types = {R.id.flSubmitTransfer, R.id.flSubmitLove};
        Class<?>[] forms = {ContentTransferSubmitActivity.class, ContentPetLoveSubmitActivity.class};
        for (int i = 0; i < types.length; i++) {
            // A fresh type picker for each round, since choosing a type is expected to finish it.
            Activity picker = Robolectric.buildActivity(ContentSelectTypeActivity.class).setup().get();
            picker.findViewById(types[i]).performClick();
            Intent gallery = shadowOf(picker).getNextStartedActivity();
            // Compared by name with the image picker library's activity class.
            assertEquals("com.ypx.imagepicker.activity.MultiImagePickerActivity", gallery.getComponent().getClassName());
            // the picker screen answers its launcher with the picked photos
            PLauncher.ResultFragment launcher = (PLauncher.ResultFragment) picker.getFragmentManager().findFragmentByTag("PLauncher");
            launcher.onActivityResult(1, ImagePicker.REQ_PICKER_RESULT_CODE,
                    new Intent().putExtra(ImagePicker.INTENT_KEY_PICKER_RESULT, photos()));
            assertEquals(forms[i].getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
            assertTrue(picker.isFinishing());
        }
    }

    @Test
    public void videoFromTheGalleryGoesToTheMomentForm() throws Exception {
        // a clip in the device's gallery
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Inserts a video/mp4 row into the media store and writes 4096 zero bytes into it, so the
        // later size check has a known value.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        Uri clip = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(clip)) {
            out.write(new byte[4096]);
        }

        Activity types = Robolectric.buildActivity(ContentSelectTypeActivity.class).setup().get();
        // The life-content button launches the library's picker; building that activity from the
        // recorded intent runs the picker's own code.
        types.findViewById(R.id.flSubmitLifeContent).performClick();
        Activity picker = Robolectric.buildActivity(MultiImagePickerActivity.class, shadowOf(types).getNextStartedActivity()).setup().get();
        // The picker has itself started an activity. Answering it with the clip's URI lets the
        // picker resolve the video and finish.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(clip));
        waitFor(picker::isFinishing);
        PLauncher.ResultFragment launcher = (PLauncher.ResultFragment) types.getFragmentManager().findFragmentByTag("PLauncher");
        // Robolectric keeps the finished picker's result on its shadow, so the test forwards it to
        // the type screen's launcher fragment itself.
        launcher.onActivityResult(1, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent form = shadowOf(types).getNextStartedActivity();
        assertEquals(ContentMonentSubmitActivity.class.getName(), form.getComponent().getClassName());
        ArrayList<ImageItem> clips = form.getParcelableArrayListExtra("images");
        // The moment form must receive the clip as a video item whose file holds the same 4096
        // bytes written above.
        assertTrue(clips.get(0).isVideo());
        assertEquals(4096, new File(clips.get(0).path).length());
    }

    @Test
    public void longVideoFromThePickerIsTrimmedToOneMinute() throws Exception {
        // The file itself is empty; the shadows supply its media data. That is a 90000 ms
        // duration, one 64x36 frame at time 0 and an AVC track with 4096 bytes of samples.
        File clip = File.createTempFile("clip", ".mp4");
        String path = clip.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "90000");
        ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 64, 36);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[4096]);
        // The picked item carries the same 90-second duration, which is past the one-minute limit.
        ImageItem video = new ImageItem();
        video.path = path;
        video.mimeType = "video/mp4";
        video.duration = 90000;
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(video);

        // the video moment's picker hands a video over a minute long to the trim screen instead of answering
        Activity types = Robolectric.buildActivity(ContentSelectTypeActivity.class).setup().get();
        types.findViewById(R.id.flSubmitLifeContent).performClick();
        Activity host = Robolectric.buildActivity(MultiImagePickerActivity.class, shadowOf(types).getNextStartedActivity()).setup().get();
        // Opening the picker first starts a system chooser. Taking that intent leaves the trim
        // intent as the next one recorded.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(host).getNextStartedActivity().getAction());
        // Calls the picker's complete-click hook directly. A true result means the hook took over
        // and started the trim screen instead of returning the selection.
        assertTrue(new ImagePickerCallbacks().interceptPickerCompleteClick(host, picked, new MultiSelectConfig()));
        Intent trimIntent = shadowOf(host).getNextStartedActivity();
        TrimVideoActivity trim = Robolectric.buildActivity(TrimVideoActivity.class, trimIntent).setup().get();
        TextView tip = trim.findViewById(R.id.video_shoot_tip);
        // The tip shows the longest allowed cut, 60 s, rather than the clip's 90 s.
        waitFor(() -> "60 s".contentEquals(tip.getText()));

        tap(trim.findViewById(R.id.tv_right));
        // the cut is copied on a background thread; the media stand-in learns the new file's track before compressing
        File[] cut = {null};
        // Searches for the cut under small_video/trimmedVideo in the external cache dir, or in the
        // internal cache dir when there is no external one.
        File cutDir = new File(trim.getExternalCacheDir() != null ? trim.getExternalCacheDir() : trim.getCacheDir(), "small_video/trimmedVideo");
        // Polls up to 3000 times with 10 ms sleeps, about 30 s in all, and takes the first file
        // listed.
        for (int i = 0; i < 3000 && cut[0] == null; i++) {
            File[] files = cutDir.listFiles();
            if (files != null && files.length > 0) cut[0] = files[0];
            Thread.sleep(10);
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(cut[0].getAbsolutePath()), format, new byte[4096]);
        waitFor(trim::isFinishing);
        // The trim screen answers with a serializable ImageItem under key_data whose crop URL
        // names the compressed output file.
        ImageItem trimmed = (ImageItem) shadowOf(trim).getResultIntent().getSerializableExtra("key_data");
        assertTrue(new File(trimmed.getCropUrl()).exists());
        assertEquals("compress.mp4", new File(trimmed.getCropUrl()).getName());

        // the trimmed clip goes back through the picker to the video moment form
        shadowOf(host).receiveResult(trimIntent, shadowOf(trim).getResultCode(), shadowOf(trim).getResultIntent());
        assertTrue(host.isFinishing());
        PLauncher.ResultFragment launcher = (PLauncher.ResultFragment) types.getFragmentManager().findFragmentByTag("PLauncher");
        // Forwarded once more to the type screen's launcher, which must open the moment form
        // carrying the trimmed clip's crop URL.
        launcher.onActivityResult(1, shadowOf(host).getResultCode(), shadowOf(host).getResultIntent());
        Intent form = shadowOf(types).getNextStartedActivity();
        assertEquals(ContentMonentSubmitActivity.class.getName(), form.getComponent().getClassName());
        ArrayList<ImageItem> clips = form.getParcelableArrayListExtra("images");
        assertEquals(trimmed.getCropUrl(), clips.get(0).getCropUrl());
    }
}

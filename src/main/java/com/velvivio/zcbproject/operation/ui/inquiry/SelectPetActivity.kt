/*
 * Lets the user pick one of their pets and returns it to the calling screen. The caller's current
 * pet arrives in the "petdto" extra and its row gets the checked icon. Tapping a row returns that
 * pet under the same key with RESULT_OK and closes the screen. loadPets fills the pets list the
 * adapter reads from, on start and whenever EditPetInfoSuccess is posted. The EventBus
 * registration made in initView is released in onDestroy.
 */
package com.velvivio.zcbproject.operation.ui.inquiry

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.zalritra.restlib.RestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivio.lbpet.base.CommBaseActivity
import com.velvivio.lbpet.base.city.decoration.ColorDividerDecoration
import com.velvivio.lbpet.base.dto.PetDto
import com.velvivio.lbpet.base.event.EditPetInfoSuccess
import com.velvivio.lbpet.base.model.PetInformationModel
import com.velvivio.lbpet.base.rest.ApiServiceFactory
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.utils.CommonUtils
import com.velvivio.lbpet.base.utils.PetAgeUtils
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.image.ImageLoader
import com.velvivio.zcj_common_libs.utils.Logger
import de.greenrobot.event.EventBus
import de.greenrobot.event.Subscribe
import de.greenrobot.event.ThreadMode
import kotlinx.android.synthetic.main.operation_activity_select_pet.*

class SelectPetActivity:CommBaseActivity() {

    private lateinit var mContext:Context
    // The same list object backs mAdapter, so changes need notifyDataSetChanged to appear.
    val pets= mutableListOf<PetDto>()
    // Compared by id rather than identity, so the matching row stays checked after a reload
    // creates new objects.
    private var selectedPet: PetDto?=null
    lateinit var mAdapter:BaseQuickAdapter<PetDto,BaseViewHolder>

    override fun getLayoutId(): Int {
       return  R.layout.operation_activity_select_pet
    }
    override fun initView() {
        mContext = this
        titleBar.setTitle("更换宠物")
        EventBus.getDefault().register(this)
        // Null when the caller passes no pet, in which case no row is checked.
        selectedPet = intent.getSerializableExtra("petdto") as PetDto?
        ViewClickUtils.singleClick(flAddPet){
            OperationRouter.instance.openAddPet(this,2,null)
        }
        rvItems.setLayoutManager(LinearLayoutManager(mContext))
        rvItems.addItemDecoration(ColorDividerDecoration(mContext, R.color.transparent, 10f))
        setRetryView(llContainer)
        mAdapter = object :BaseQuickAdapter<PetDto,BaseViewHolder>(R.layout.operation_layout_item_select_pet,pets){
            override fun convert(helper: BaseViewHolder, item: PetDto) {
                bindItem(helper,item)
            }
            protected fun bindItem(helper: BaseViewHolder, item: PetDto) {
                // petType 2 falls back to the cat placeholder image, and every other type uses the
                // default pet head.
                ImageLoader.getInstance().loadImage(mContext,helper.itemView.findViewById<ImageView>(R.id.ivAvator),item.headId, if (item.petType == 2) R.mipmap.petcatdefault else R.mipmap.img_pethead_default)
                helper.itemView.findViewById<TextView>(R.id.tvPetName).setText(item.nickname);
                // petType 1 resolves the breed name from breed and breedOther. Any other type
                // looks up breed, converted to Int, in the cat breed map. The age string follows
                // after two spaces.
                if (item.petType==1){
                    helper.itemView.findViewById<TextView>(R.id.tvPetBreed).setText(PetDictionary.getInstance().getBreedName(item.breed,item.breedOther)+"  "+item.getAgeStr())
                }else{
                    helper.itemView.findViewById<TextView>(R.id.tvPetBreed).setText(PetDictionary.getInstance().getCatBreedsMap()[item.breed.toInt()]+"  "+item.getAgeStr())
                }
                // Set in both cases so a recycled row does not keep a stale checkmark.
                helper.itemView.findViewById<ImageView>(R.id.ivSelect).setImageResource(
                    if (selectedPet!=null&& item.id==selectedPet?.id)R.mipmap.ydm_base_icon_circle_check else R.mipmap.ydm_base_icon_circle_uncheck )
            }
        }
        rvItems.setAdapter(mAdapter)

        mAdapter.setOnItemClickListener { _, _, position ->
            selectedPet = mAdapter.getItem(position)
            // Redraws the checkmarks for the newly selected pet before the screen closes.
            mAdapter.notifyDataSetChanged()
            val intent = Intent()
            // Uses the same key as the incoming extra, so the caller reads and sends the pet under
            // one name.
            intent.putExtra("petdto", selectedPet)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }

    override fun onInitData() {
        loadPets()
    }

    private fun loadPets(){
        // When logged out no request is made, the list is emptied and the retry view is left untouched.
        if (!CommonUtils.isLoggedIn()){
            pets.clear()
            mAdapter.notifyDataSetChanged()
            return
        }
        retryView?.showLoading()
        var model = PetInformationModel()
        model.queryCatFlag=1
        ApiServiceFactory.create(mContext).listPets(model,object :RestCallback<List<PetDto>>(){
            // On failure the content view is shown with whatever list was already loaded, not an
            // error state.
            override fun onFailure(str: String?, errString: String?) {
                Logger.d(errString)
                retryView?.showContent()
            }
            override fun onSuccess(`object`: List<PetDto>?) {
                showPets(`object`)
            }
            private fun showPets(obj: List<PetDto>?) {
                dismissProgressDialog()
                // A null result leaves the list as it was.
                if (obj != null) {
                    pets.clear()
                    pets.addAll(obj)
                    mAdapter.notifyDataSetChanged()
                }
                // Content is shown whether or not the list changed.
                retryView?.showContent()
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    fun onEditPetInfoSuccess(event: EditPetInfoSuccess) {
        // Reloads the whole list so edited pet details show up.
        loadPets()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check guards against unregistering a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }
}

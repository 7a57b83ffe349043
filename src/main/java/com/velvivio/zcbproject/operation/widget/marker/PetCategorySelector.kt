/*
 * Couples a SelectItemLayout with a dog/cat RadioGroup to pick a pet breed. A click opens the
 * breed screen for whichever button is checked. The result arrives only through onActivityResult,
 * which the hosting Activity must forward. Switching between dog and cat clears an earlier breed,
 * so a breed picked for one type is not kept under the other.
 */
package com.velvivio.zcbproject.operation.widget.marker

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RadioGroup
import com.velvivio.lbpet.base.router.OperationRouter
import com.velvivio.lbpet.base.widgets.SelectItemLayout
import com.velvivio.zcbproject.operation.R

class PetCategorySelector(private var context: Activity ,
                         private val layout: SelectItemLayout?,
                         private val rgPetCategory: RadioGroup
                          ) : View.OnClickListener{


    init {
        layout?.setOnClickListener(this)
        layout?.setLabel("宠物品种")

        rgPetCategory.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rbDog) {
                // petType 1 follows rbDog and 2 follows rbCat; the breed is cleared only when the
                // previous type was the other one.
                if (petType == 2) {
                    clearBreed()
                }
                petType = 1
            }else if(checkedId == R.id.rbCat){
                if (petType == 1) {
                    clearBreed()
                }
                petType = 2
            }
        })
    }

    var breedId: Int = -1 // -1 表示未选
    var breedName:String? = null
    var petType = 1


    override fun onClick(v: View?) {
        // If neither button is checked, a click does nothing.
        if (rgPetCategory.checkedRadioButtonId == R.id.rbDog){
            OperationRouter.openSelectDogBreed(context)
        } else if(rgPetCategory.checkedRadioButtonId == R.id.rbCat){
            OperationRouter.openSelectCatBreed(context)
        }
    }


    /**
     * 设置, 选择宠物品种返回信息. 需要在Activity的 onActivityResult中调用.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both request codes are handled the same way; a missing extra gives breed id 0, which
        // isBreedUnset treats as unset, just like -1.
        if (1004 === requestCode && data != null) {
            val breedId = data.getIntExtra("select_pet_breed", 0)//品种ID
            val breedName = data.getStringExtra("select_pet_breed_name")//品种名称

            this.breedId = breedId
            this.breedName = breedName


            layout?.setItemText(breedName)
        }else if (1003 === requestCode && data != null) {
            val breedId = data.getIntExtra("select_pet_breed", 0)//品种ID
            val breedName = data.getStringExtra("select_pet_breed_name")//品种名称

            this.breedId = breedId
            this.breedName = breedName

            layout?.setItemText(breedName)
        }
    }


    fun clearBreed(){
        breedName = null
        breedId = -1
        layout?.setItemText("")
    }

    fun isBreedUnset(): Boolean{
        return  breedId <=0
    }

    fun getCatBreedName():String?{
        // The name is returned only for breed id 121; every other id, including unset, gives null.
        return  if(breedId == 121){ breedName } else{null}
    }
}

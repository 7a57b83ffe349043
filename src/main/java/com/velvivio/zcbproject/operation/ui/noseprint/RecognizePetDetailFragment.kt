/*
 * Shows one recognized pet: its photos in a swipeable pager with a page counter, its match score,
 * a masked owner name, its contact and profile fields, and a phone button that offers the owner's
 * number for copying. The pet arrives as a serializable argument under "param_pet", which
 * newInstance writes and initView reads. initView does all the binding in one pass. Taps on the
 * pager open a full-screen preview, and the phone picker dialog is built on first use, reused
 * after that, and dismissed in onDestroy.
 */
package com.velvivio.zcbproject.operation.ui.noseprint

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.velvivio.lbpet.base.CommBaseFragment
import com.velvivio.lbpet.base.dto.DetectOneToManyDto
import com.velvivio.lbpet.base.utils.PetAgeUtils
import com.velvivio.lbpet.base.utils.PetDictionary
import com.velvivio.lbpet.base.widgets.imagepicker.ImagePreviewHelper
import com.velvivio.zcbproject.operation.R
import com.velvivio.zcbproject.operation.ui.adapter.ImagePagerAdapter
import com.velvivio.zcj_common_libs.common.extensions.ViewClickUtils
import com.velvivio.zcj_common_libs.image.ClipboardUtils
import com.velvivio.zcj_common_libs.image.PriceUtils
import com.velvivio.zcj_common_libs.widgets.dialog.SingleChoiceDialog

class RecognizePetDetailFragment : CommBaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.operation_fragment_recognize_pet_detail
    }

    /**
     * Null until initView reads the arguments. It stays null if the fragment was not built through
     * newInstance, and then nothing but the phone button is bound.
     */
    private var pet: DetectOneToManyDto? = null

    override fun initView() {
        val args = arguments
        if (args != null) {
            // The key must match the one newInstance uses, or the cast yields null and the detail
            // block is skipped.
            pet = args.getSerializable("param_pet") as DetectOneToManyDto?
        }
        pet?.let { detail ->
            val urls = ArrayList<String>()
            if (!TextUtils.isEmpty(detail.photoFront)) {
                urls.add(detail.photoFront)
            }
            if (!TextUtils.isEmpty(detail.photoLeft)) {
                urls.add(detail.photoLeft)
            }
            if (!TextUtils.isEmpty(detail.photoRight)) {
                urls.add(detail.photoRight)
            }
            // A single empty URL keeps one page in the pager when the pet has no photos, so len is
            // always at least 1 below.
            if (urls.isEmpty()) {
                urls.add("")
            }
            val images: MutableList<View> = ArrayList<View>()

            val len = urls.size
            val previewUrls = urls
            if (len > 0) {
                // Builds one ImageView per URL so the view list and the URL list stay the same
                // length and share an index in ImagePagerAdapter.
                for (str in previewUrls) {
                    val imageView = ImageView(context)
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    images.add(imageView)
                }

                val pagerAdapter =
                    ImagePagerAdapter(urls, images)
                requireView().findViewById<ViewPager>(R.id.viewpagerPhotos).adapter = pagerAdapter
                requireView().findViewById<ViewPager>(R.id.viewpagerPhotos).currentItem = 0
                requireView().findViewById<ViewPager>(R.id.viewpagerPhotos).offscreenPageLimit = 1
                pagerAdapter.notifyDataSetChanged()
                // previewUrls is the same list as urls, so the tapped pager position is also the
                // start index of the preview.
                pagerAdapter.setOnItemClickListener { view, position -> openImagePreview(previewUrls, view, position) }
                requireView().findViewById<ViewPager>(R.id.viewpagerPhotos).addOnPageChangeListener(object :
                    ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                    override fun onPageSelected(position: Int) {
                        // Converts the zero-based position into a one-based counter, e.g. the
                        // second of three photos gives "2/3".
                        val indicator = "${position + 1}/${urls.size}"
                        requireView().findViewById<TextView>(R.id.tvIndicator).text = indicator
                    }

                    override fun onPageScrollStateChanged(state: Int) {}
                })
                // With a single page, including the empty placeholder, the counter is hidden.
                // Otherwise it starts at "1/n", because onPageSelected is not fired for the
                // initial page.
                if (urls.size <= 1) {
                    requireView().findViewById<TextView>(R.id.tvIndicator).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.tvIndicator).text = "1/${urls.size}"
                    requireView().findViewById<TextView>(R.id.tvIndicator).visibility = View.VISIBLE

                }
            }
            requireView().findViewById<TextView>(R.id.tvScore).text =
                PriceUtils.formatScore(detail.score) + "%"
            // An empty name leaves the layout's default text in place. Otherwise every character
            // after the first becomes '*', e.g. "Lucy" shows as "L***".
            if (detail.petOwnerName.length > 0) {
                // keep the first character of the owner's name, mask the rest
                val first = detail.petOwnerName
                    .mapIndexed { index, c -> if (index == 0) c else '*' }
                    .joinToString("")
                requireView().findViewById<TextView>(R.id.tvPetOwnerName).text = first
            }
            requireView().findViewById<TextView>(R.id.tvPetOwnerPhone).text = detail.petOwnerPhone
            requireView().findViewById<TextView>(R.id.tvName).text = detail.nickname
            requireView().findViewById<TextView>(R.id.tvBreed).text =
                PetDictionary.getInstance().getBreedName(detail.breed, detail.breedOther)
            // sex is one-based: sex 1 picks the first gender name. It must lie between 1 and the
            // list size, or the index throws.
            requireView().findViewById<TextView>(R.id.tvSex).text =
                PetDictionary.getInstance().getGenderNames()[detail.sex - 1]
            requireView().findViewById<TextView>(R.id.tvAge).text =
                PetAgeUtils.getAgeBean(detail.birthday.toLong()).strAge
        }

        // Reads pet at click time. Nothing happens when the pet or its phone is null, and an empty
        // number is filtered inside showPhoneMenu.
        ViewClickUtils.throttleClick(requireView().findViewById<ImageView>(R.id.ivPhone)) {
            pet?.petOwnerPhone?.let { showPhoneMenu(it) }
        }
    }


    fun bindViews() {

    }

    private fun openImagePreview(preview: ArrayList<String>, view: View, position: Int) {
        ImagePreviewHelper.show(context, preview, position)
    }


    /**
     * Created lazily by showPhoneMenu and kept for later taps, so its listener is attached only
     * once.
     */
    private var phonePicker: SingleChoiceDialog<String>? = null

    private fun showPhoneMenu(phoneNumber: String) {
        if (TextUtils.isEmpty(phoneNumber)) return
        if (phonePicker == null) {
            // If the fragment has no context, the picker stays null, nothing is shown, and the
            // next tap tries to create it again.
            phonePicker = context?.let { SingleChoiceDialog<String>(it)
            }
            phonePicker?.setOnSelectedListener(object : SingleChoiceDialog.OnItemSelectedListener<String> {
                override fun onSelected(index: Int, item: String) {
                    // Copies whichever item the user picks, which is always the owner's number set
                    // just below.
                    ClipboardUtils.copyToClipboard(context, item)
                }
            })
        }
        // Items are replaced on every call, so the reused dialog always lists exactly the number
        // passed in.
        phonePicker?.setItems(ArrayList<String>(listOf(phoneNumber)))
        phonePicker?.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes a still-open picker so it does not outlive the fragment.
        phonePicker?.dismiss()
    }

    companion object {
        /**
         * 创建实例
         */
        fun newInstance(pet: DetectOneToManyDto): RecognizePetDetailFragment {
            val fragment = RecognizePetDetailFragment()
            // Stores the pet under the same key that initView reads back.
            val args = Bundle()
            args.putSerializable("param_pet", pet)
            fragment.arguments = args
            return fragment
        }
    }


}

/*
 * Walks the online inquiry screens (asking, my inquiries, history, evaluation, detail with
 * follow-ups, the pet picker and photo upload) against a local AppServer. setUp registers and logs
 * in a phone number, adds one pet and keeps its id in petId. Replies arrive through the Result
 * callback; ok waits for it, asserts there was no error code and returns the data. Tests seed
 * inquiries with ask or direct API calls, then build an activity and await the view state the
 * server's reply produces.
 */
package com.velvivio.zcbproject.operation.ui.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zalritra.restlib.RestCallback;

import com.google.gson.JsonParser;
import com.lwkandroid.imagepicker.data.ImageBean;
import com.valrelin.stubserver.AppServer;
import com.valrelin.youdianmeng.testing.Touch;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.dto.ConsultationDetailDto;
import com.velvivio.lbpet.base.dto.ConsultationDto;
import com.velvivio.lbpet.base.dto.LoginDto;
import com.velvivio.lbpet.base.dto.PetDto;
import com.velvivio.lbpet.base.model.AddPetModel;
import com.velvivio.lbpet.base.model.ConsultationAddModel;
import com.velvivio.lbpet.base.model.ConsultationDetailModel;
import com.velvivio.lbpet.base.model.IdCollectModel;
import com.velvivio.lbpet.base.model.PetInformationModel;
import com.velvivio.lbpet.base.model.RegisterCodeModel;
import com.velvivio.lbpet.base.model.RegisterModel;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.lbpet.base.rest.api.AppApiService;
import com.velvivio.lbpet.base.rest.entity.BaseReq;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.lbpet.base.widgets.ImagePickLayout;
import com.velvivio.zcbproject.operation.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Online inquiry: asking, the open and finished inquiries, evaluating, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class)
public class InquiryScreensTest {
    private AppServer server;
    private AppApiService api;
    /**
     * Id of the pet added in setUp; ask and the pet picker test use it.
     */
    private int petId;

    /**
     * Keeps either the data or the error code; done is set in both cases, so ok can tell a refused
     * call from a timeout.
     */
    static class Result<T> extends RestCallback<T> {
        T data;
        String code;
        boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onError(String code, String message) {
            this.code = code;
            done = true;
        }
    }

    /**
     * Idles the main looper and sleeps 10 ms up to 3000 times, about 30 seconds, then fails with
     * "no answer" if the condition is still false.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    /**
     * Waits for completion, then fails if onError supplied a code; otherwise returns what
     * onSuccess stored.
     */
    static <T> T ok(Result<T> result) throws InterruptedException {
        await(() -> result.done);
        assertNull(result.code);
        return result.data;
    }

    /**
     * Measures the whole window at exactly 1080×1920 and lays it out, so RecyclerViews have
     * attached children for getChildAt. Calling it again after a row appears lays out lists nested
     * inside that row.
     */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        BaseUrls.devServerUrl = server.baseUrl();
        api = ApiServiceFactory.create(RuntimeEnvironment.getApplication());
        String phone = "13800000301";
        RegisterCodeModel codeModel = new RegisterCodeModel();
        codeModel.setPhone(phone);
        codeModel.setUseType(1);
        // The double-brace subclass calls the API from its instance initializer and passes itself
        // as the callback, so the request is already sent when ok starts waiting.
        ok(new Result<String>() {{ api.sendRegisterSmsCode(codeModel, this); }});
        RegisterModel register = new RegisterModel();
        register.setPhone(phone);
        // The SMS code is read back from the server's dev/sms_code endpoint, field data, and used
        // to register.
        try (InputStreamReader in = new InputStreamReader(new URL(server.baseUrl() + "dev/sms_code?phone=" + phone).openStream(), StandardCharsets.UTF_8)) {
            register.setCode(JsonParser.parseReader(in).getAsJsonObject().get("data").getAsString());
        }
        register.setPassword("secret1");
        ok(new Result<String>() {{ api.registerUser(register, this); }});
        // HTTP Basic credentials: Base64 of phone:secret1.
        String basic = "Basic " + Base64.getEncoder().encodeToString((phone + ":secret1").getBytes(StandardCharsets.UTF_8));
        Result<LoginDto> login = new Result<>();
        api.loginWithPassword(basic, new BaseReq(), login);
        // ok returns the LoginDto, which becomes the current user before any pet call.
        LocalData.INSTANCE.setLoginUser(ok(login));
        AddPetModel pet = new AddPetModel();
        pet.setNickname("Wangcai");
        pet.setPetType(1);
        pet.setSex(1);
        ok(new Result<String>() {{ api.addPet(pet, this); }});
        // Only one pet was added, so the first listed pet is the Wangcai pet.
        petId = ok(new Result<List<PetDto>>() {{ api.listPets(new PetInformationModel(), this); }}).get(0).getId();
    }

    @After
    public void tearDown() {
        LocalData.INSTANCE.clearLoginUser();
        server.stop();
    }

    /**
     * Creates an inquiry for petId with the given text and fails the test if the server refuses
     * it.
     */
    private void ask(String content) throws InterruptedException {
        ConsultationAddModel model = new ConsultationAddModel();
        model.setContent(content);
        model.setPetId(petId);
        ok(new Result<String>() {{ api.addConsultation(model, this); }});
    }

    @Test
    public void askingNeedsTheGuideAnswersThenSubmitsTheInquiry() throws Exception {
        // key_count 1 goes in here and is expected back on the result page's intent.
        AddInquiryActivity add = Robolectric.buildActivity(AddInquiryActivity.class,
                new Intent().putExtra("key_count", 1)).setup().get();
        TextView petName = add.findViewById(R.id.tvPetName);
        RecyclerView questions = add.findViewById(R.id.recycleViewFilter);
        // Both the selected pet's name and the single guide question come from the server, so the
        // wait covers both.
        await(() -> "Wangcai".contentEquals(petName.getText()) && questions.getAdapter().getItemCount() == 1);

        // the guide question is still open: no way on to the inquiry
        add.findViewById(R.id.tvPetInfoNext).performClick();
        assertEquals("完成导诊问题才能进入咨询", ShadowToast.getTextOfLatestToast());
        // The first layout creates the question row; the second lays out the options list nested
        // in it, so getChildAt(1) below exists.
        layout(add);
        RecyclerView options = questions.getChildAt(0).findViewById(R.id.itemRecycleView);
        layout(add);
        // Choosing the second option answers the guide question.
        options.getChildAt(1).performClick();
        // the next button ignores a second tap within 600 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The looper clock is advanced by a second and real time by 700 ms, so the next tap falls
        // outside the 600 ms window on either clock.
        Thread.sleep(700);
        add.findViewById(R.id.tvPetInfoNext).performClick();
        // Passing the guide reveals the doctor inquiry section.
        assertEquals(View.VISIBLE, add.findViewById(R.id.llDoctorInquery).getVisibility());
        // the photo tile offers the camera and the album
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Touch.tapCentre(add.findViewById(R.id.llAdd));
        Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals("从手机相册选择", ((TextView) choice.findViewById(R.id.tv_phone)).getText().toString());
        choice.dismiss();

        ((EditText) add.findViewById(R.id.mEtDesc)).setText("狗狗不爱吃饭");
        add.findViewById(R.id.tvSubmit).performClick();
        // The screen finishes only after the submit is handled, and it starts the result page on
        // the way out.
        await(add::isFinishing);
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(AddInquiryResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("key_count", 0));

        // The server's list confirms that one inquiry is stored, with the typed description.
        List<ConsultationDto> mine = ok(new Result<List<ConsultationDto>>() {{ api.getConsultationList(new BaseReq(), this); }});
        assertEquals(1, mine.size());
        assertEquals("狗狗不爱吃饭", mine.get(0).getContent());
    }

    @Test
    public void myInquiriesListsThemAndBlocksAFourth() throws Exception {
        // Three open inquiries are seeded before the screen opens.
        ask("第一次问诊");
        ask("第二次问诊");
        ask("第三次问诊");
        MyInquiryActivity my = Robolectric.buildActivity(MyInquiryActivity.class).setup().get();
        RecyclerView rows = my.findViewById(R.id.rvItems);
        await(() -> rows.getAdapter().getItemCount() == 3);
        layout(my);
        // Row 0 holds the third inquiry, so the newest is listed first.
        assertEquals("第三次问诊", ((TextView) rows.getChildAt(0).findViewById(R.id.tvAskInquery)).getText().toString());

        // With three in progress, the quick-ask button shows a toast and starts no activity.
        my.findViewById(R.id.llQuickAsk).performClick();
        assertEquals("当前进行中问诊较多，请结束问诊后才能发起新的问诊", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(my).getNextStartedActivity());
    }

    @Test
    public void historyShowsTheRecordAndEvaluationIsStored() throws Exception {
        ask("狗狗掉毛");
        // The first listed inquiry is the only one asked in this test.
        int id = (int) ok(new Result<List<ConsultationDto>>() {{ api.getConsultationList(new BaseReq(), this); }}).get(0).getId();
        // the history lists ended inquiries
        IdCollectModel end = new IdCollectModel();
        end.setId(id);
        // Completing the inquiry with no doctor reply puts it in the history with the no-answer
        // text.
        ok(new Result<String>() {{ api.completeConsultation(end, this); }});
        Activity history = Robolectric.buildActivity(InquiryHistoryActivity.class).setup().get();
        RecyclerView rows = history.findViewById(R.id.zcbRecyclerView);
        await(() -> rows.getAdapter().getItemCount() == 1);
        layout(history);
        assertEquals("狗狗掉毛", ((TextView) rows.getChildAt(0).findViewById(R.id.tvQuestionDesc)).getText().toString());
        assertEquals("问诊已结束，医生未作出回答", ((TextView) rows.getChildAt(0).findViewById(R.id.tvAnswer)).getText().toString());

        Activity evaluate = Robolectric.buildActivity(InquiryEvaluateActivity.class, new Intent().putExtra("id", id)).setup().get();
        // The form content becomes visible once the inquiry details have loaded.
        await(() -> evaluate.findViewById(R.id.llContent).getVisibility() == View.VISIBLE);
        // Submitting with the form's defaults stores an evaluation, shows the success toast, sets
        // RESULT_OK and finishes.
        evaluate.findViewById(R.id.tvSubmit).performClick();
        await(evaluate::isFinishing);
        assertEquals("评价成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(evaluate).getResultCode());
        // an inquiry keeps one evaluation: a second is refused
        Activity again = Robolectric.buildActivity(InquiryEvaluateActivity.class, new Intent().putExtra("id", id)).setup().get();
        await(() -> again.findViewById(R.id.llContent).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.tvSubmit).performClick();
        // The refusal comes back in a server reply, so the toast is awaited rather than asserted
        // at once, and the screen stays open.
        await(() -> "该问诊已评价".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        ConsultationDetailModel stored = new ConsultationDetailModel();
        stored.setId(id);
        // The stored detail still holds exactly one evaluation after the refused second one.
        assertEquals(1, ok(new Result<ConsultationDetailDto>() {{ api.fetchInquiryDetail(stored, this); }}).getConsultationComments().size());
        // the detail shows the evaluation back: the header, the question, the evaluation and the footer
        Activity detail = Robolectric.buildActivity(InquiryDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        RecyclerView answered = detail.findViewById(R.id.zcbRecyclerView);
        await(() -> answered.getAdapter().getItemCount() == 4);
    }

    @Test
    public void detailTakesAFollowUpQuestionAndFinishes() throws Exception {
        ask("狗狗咳嗽");
        int id = (int) ok(new Result<List<ConsultationDto>>() {{ api.getConsultationList(new BaseReq(), this); }}).get(0).getId();
        InquiryDetailActivity detail = Robolectric.buildActivity(InquiryDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        RecyclerView rows = detail.findViewById(R.id.zcbRecyclerView);
        // the header, the question and the footer
        await(() -> rows.getAdapter().getItemCount() == 3);
        // The in-progress section is shown while the inquiry is still open.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llDoing).getVisibility());

        detail.findViewById(R.id.tvAppendAsk).performClick();
        Dialog append = ShadowDialog.getLatestDialog();
        ((EditText) append.findViewById(R.id.mEtDesc)).setText("还有点发烧");
        append.findViewById(R.id.tvCommit).performClick();
        // Committing the follow-up dialog adds a row, taking the count from 3 to 4.
        await(() -> rows.getAdapter().getItemCount() == 4);
        layout(detail);
        // After layout, the follow-up sits at position 2, between the question at 1 and the footer
        // at 3.
        assertEquals("还有点发烧", ((TextView) rows.getChildAt(2).findViewById(R.id.tvContent)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Time is advanced as in the asking test, so the complete tap falls outside the 600 ms
        // window.
        Thread.sleep(700);
        detail.findViewById(R.id.tvComplete).performClick();
        // tv_ok confirms ending the inquiry in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        await(() -> detail.findViewById(R.id.llEvaluate).getVisibility() == View.VISIBLE);
        // After the evaluate section appears, an extra idle lets the screen start the evaluation
        // page, which must carry the same id.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(InquiryEvaluateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getIntExtra("id", 0));
    }

    @Test
    public void petPickerListsTheUsersPetsAndHandsBackTheTappedOne() throws Exception {
        // The controller is kept so the activity can be destroyed at the end.
        org.robolectric.android.controller.ActivityController<AddInquiryActivity> asking = Robolectric.buildActivity(AddInquiryActivity.class,
                new Intent().putExtra("key_count", 1)).setup();
        AddInquiryActivity add = asking.get();
        await(() -> "Wangcai".contentEquals(((TextView) add.findViewById(R.id.tvPetName)).getText()));
        // Tapping the pet row starts SelectPetActivity, which is then built from that intent.
        add.findViewById(R.id.llSelectPet).performClick();
        Intent opened = shadowOf(add).getNextStartedActivity();
        assertEquals(SelectPetActivity.class.getName(), opened.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<SelectPetActivity> picking = Robolectric.buildActivity(SelectPetActivity.class, opened).setup();
        Activity picker = picking.get();
        RecyclerView rows = picker.findViewById(R.id.rvItems);
        await(() -> rows.getAdapter().getItemCount() == 1);
        layout(picker);
        assertEquals("Wangcai", ((TextView) rows.getChildAt(0).findViewById(R.id.tvPetName)).getText().toString());
        // Tapping the row finishes the picker with RESULT_OK and returns the chosen PetDto under
        // petdto.
        rows.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(petId, ((PetDto) shadowOf(picker).getResultIntent().getSerializableExtra("petdto")).getId());
        // both stay subscribed to pet edits until destroyed
        picking.destroy();
        asking.destroy();
    }

    @Test
    public void aPickedPhotoHoldsTheInquiryUntilItIsUploaded() throws Exception {
        org.robolectric.android.controller.ActivityController<AddInquiryActivity> asking = Robolectric.buildActivity(AddInquiryActivity.class,
                new Intent().putExtra("key_count", 1)).setup();
        AddInquiryActivity add = asking.get();
        await(() -> "Wangcai".contentEquals(((TextView) add.findViewById(R.id.tvPetName)).getText()));
        ((EditText) add.findViewById(R.id.mEtDesc)).setText("狗狗不爱吃饭");
        // A real 200×200 JPEG is written to the cache dir so the upload has a file to send.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<ImageBean> picked = new ArrayList<>(Collections.singletonList(new ImageBean(photo.getPath())));
        // Delivers the pick as if the image picker had returned, with the ImageBeans list the
        // screen reads.
        shadowOf(add).callOnActivityResult(10001, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImageBeans", picked));

        // a submit right after the pick waits for the photo
        add.findViewById(R.id.tvSubmit).performClick();
        assertEquals("图片正在上传，请稍等!", ShadowToast.getTextOfLatestToast());
        ImagePickLayout photos = add.findViewById(R.id.imageSelectLayout);
        // The upload is done once the layout's only URL starts with the server's base URL.
        await(() -> photos.getImageUrls().size() == 1 && photos.getImageUrls().get(0).startsWith(server.baseUrl()));
        asking.destroy();
    }
}

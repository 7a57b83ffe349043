package com.velvivio.zcbproject.operation.ui.diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.velvivio.zcbproject.operation.ui.foodrecomment.FoodGuideTest.next;
import static com.velvivio.zcbproject.operation.ui.foodrecomment.FoodGuideTest.row;
import static com.velvivio.zcbproject.operation.ui.foodrecomment.FoodGuideTest.text;
import static com.velvivio.zcbproject.operation.ui.foodrecomment.FoodGuideTest.waitFor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.valrelin.stubserver.AppServer;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.dto.DiseaseCategoryDTO;
import com.velvivio.lbpet.base.dto.LoginDto;
import com.velvivio.lbpet.base.model.RegisterCodeModel;
import com.velvivio.lbpet.base.model.RegisterModel;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.lbpet.base.rest.api.AppApiService;
import com.velvivio.lbpet.base.rest.entity.BaseReq;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.lbpet.base.widgets.CommentToolbarLayout;
import com.velvivio.zcbproject.account.ui.LoginActivity;
import com.velvivio.zcbproject.operation.R;

import cn.zalritra.restlib.RestCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Self-diagnosis questionnaire and its result, and a disease case detail, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class)
public class DiagnosisTest {
    private AppServer server;

    static class Result<T> extends RestCallback<T> {
        T data;
        boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onError(String code, String message) {
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        BaseUrls.devServerUrl = server.baseUrl();
        LocalData.INSTANCE.clearLoginUser();
    }

    @After
    public void tearDown() {
        LocalData.INSTANCE.clearLoginUser();
        server.stop();
    }

    void logIn(String phone) throws Exception {
        AppApiService api = ApiServiceFactory.create(RuntimeEnvironment.getApplication());
        RegisterCodeModel code = new RegisterCodeModel();
        code.setPhone(phone);
        code.setUseType(1);
        Result<String> sent = new Result<>();
        api.sendRegisterSmsCode(code, sent);
        waitFor(() -> sent.done);
        RegisterModel register = new RegisterModel();
        register.setPhone(phone);
        try (InputStreamReader in = new InputStreamReader(new URL(server.baseUrl() + "dev/sms_code?phone=" + phone).openStream(), StandardCharsets.UTF_8)) {
            register.setCode(JsonParser.parseReader(in).getAsJsonObject().get("data").getAsString());
        }
        register.setPassword("secret1");
        Result<String> registered = new Result<>();
        api.registerUser(register, registered);
        waitFor(() -> registered.done);
        Result<LoginDto> login = new Result<>();
        String basic = Base64.getEncoder().encodeToString((phone + ":secret1").getBytes(StandardCharsets.UTF_8));
        api.loginWithPassword("Basic " + basic, new BaseReq(), login);
        waitFor(() -> login.done);
        LocalData.INSTANCE.setLoginUser(login.data);
    }

    @Test
    public void questionnaireNeedsEveryAnswerThenShowsResult() throws Exception {
        logIn("13900000002");
        DiseaseCategoryDTO skin = new DiseaseCategoryDTO();
        skin.setId(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiagnosisSelfActivity.class).putExtra("key_category", skin);
        DiagnosisSelfActivity self = Robolectric.buildActivity(DiagnosisSelfActivity.class, intent).setup().get();
        RecyclerView questions = self.findViewById(R.id.rvContent);
        waitFor(() -> questions.getAdapter().getItemCount() == 2);

        ((ViewGroup) row(questions, 0).findViewById(R.id.flowlayout)).getChildAt(0).performClick();
        self.findViewById(R.id.tvCommit).performClick();
        assertEquals("请先完整回答相关自查问题", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(self).getNextStartedActivity());

        ((ViewGroup) row(questions, 1).findViewById(R.id.flowlayout)).getChildAt(1).performClick();
        Thread.sleep(700); // the commit button ignores a second tap within 600 ms
        self.findViewById(R.id.tvCommit).performClick();
        waitFor(self::isFinishing);
        DiagnosisSelfResultActivity result = next(self, DiagnosisSelfResultActivity.class);
        waitFor(() -> text(result, R.id.tvContent).contains("真菌"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.suggestionLayout).getVisibility());
        assertEquals(1, ((RecyclerView) result.findViewById(R.id.rvSolutionItems)).getAdapter().getItemCount());
    }

    @Test
    public void diseaseCaseShowsDetailAndLikeNeedsLogin() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiseaseDetailActivity.class).putExtra("id", 11);
        DiseaseDetailActivity detail = Robolectric.buildActivity(DiseaseDetailActivity.class, intent).setup().get();
        waitFor(() -> text(detail, R.id.tvQuestionDesc).length() > 0);
        assertEquals("多为真菌或螨虫感染，需就医刮片检查。", text(detail, R.id.tvQuestionDesc));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llSuggestionLayout).getVisibility());

        CommentToolbarLayout toolbar = detail.findViewById(R.id.commentToolbar);
        toolbar.findViewById(R.id.llLikeCount).performClick();
        next(detail, LoginActivity.class);
        assertEquals("0", toolbar.getLikeCountTV().getText().toString());
    }
}

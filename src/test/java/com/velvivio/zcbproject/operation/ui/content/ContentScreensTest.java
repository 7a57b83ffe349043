/*
 * Robolectric tests that open post detail, comment and publishing screens the way the app does,
 * through OperationRouter or ARouter, then build each started activity from the intent that route
 * recorded. Detail checks wait for text loaded from the server. Action checks tap through a
 * screen, then poll the API (once, a raw HTTP request) until the server shows the result. Both
 * base URLs are pointed at a fresh AppServer for each test, and logIn, waitFor and Result come
 * from ContentFeedTest.
 */
package com.velvivio.zcbproject.operation.ui.content;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import static com.velvivio.zcbproject.operation.ui.content.ContentFeedTest.logIn;
import static com.velvivio.zcbproject.operation.ui.content.ContentFeedTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import com.valrelin.stubserver.AppServer;
import com.valrelin.youdianmeng.testing.Touch;
import com.velvivio.lbpet.base.BaseUrls;
import com.velvivio.lbpet.base.CommBaseApplication;
import com.velvivio.lbpet.base.dto.ContentDto;
import com.velvivio.lbpet.base.dto.LifeTopicDto;
import com.velvivio.lbpet.base.dto.PageDto;
import com.velvivio.lbpet.base.event.AdressSearchSuccEvent;
import com.velvivio.lbpet.base.model.CommentReplyModel;
import com.velvivio.lbpet.base.model.LifeContentModel;
import com.velvivio.lbpet.base.model.PagingModel;
import com.velvivio.lbpet.base.model.IdModel;
import com.velvivio.lbpet.base.rest.ApiServiceFactory;
import com.velvivio.lbpet.base.rest.api.AppApiService;
import com.velvivio.lbpet.base.router.OperationRouter;
import com.velvivio.lbpet.base.utils.localstore.LocalData;
import com.velvivio.lbpet.base.widgets.CommentToolbarLayout;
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

import com.ypx.imagepicker.bean.ImageItem;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The post detail, comment and publishing screens, opened by the app's routes against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommBaseApplication.class)
public class ContentScreensTest {
    /**
     * Created anew in setUp and stopped in tearDown.
     */
    private AppServer server;
    private AppApiService api;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0);
        BaseUrls.devServerUrl = server.baseUrl();
        // Both base URLs point at the one server, so requests built on either base reach it.
        BaseUrls.zcbDevUrl = server.baseUrl();
        // The shared login store is emptied before and after each test.
        LocalData.INSTANCE.clearLoginUser();
        api = ApiServiceFactory.create(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalData.INSTANCE.clearLoginUser();
        server.stop();
    }

    /** the activity the last route started, created with the route's intent */
    static <T extends Activity> T started(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so successive calls take the
        // started activities in order. The class check makes a route that opens the wrong screen
        // fail here rather than later.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with the recorded intent gives the activity the route's extras, such as the
        // post id.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void findPetDetailShowsPostOrLoadFailure() throws Exception {
        // Type 7 with id 131 opens the find-pet detail, as started confirms.
        OperationRouter.INSTANCE.openContentLifeDetailWithPush(RuntimeEnvironment.getApplication(), 7, 131L, 0, 0, 0);
        Activity detail = started(ContentFindPetDetailActivity.class);
        TextView desc = detail.findViewById(R.id.tvDesc);
        waitFor(() -> "今天带狗狗去公园啦".contentEquals(desc.getText()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.commentToolbar).getVisibility());

        // a post the server doesn't have: the error page says so and the comment bar goes away
        OperationRouter.INSTANCE.openFindPetDetail(RuntimeEnvironment.getApplication(), 999L, 0, 0);
        // The server has no post 999, so this screen ends on its error hint.
        Activity missing = started(ContentFindPetDetailActivity.class);
        TextView hint = missing.findViewById(R.id.tvHint);
        waitFor(() -> "寻宠加载失败".contentEquals(hint.getText()));
        assertEquals(View.GONE, missing.findViewById(R.id.commentToolbar).getVisibility());
    }

    @Test
    public void transferAdoptAndPetLoveDetailsShowThePost() throws Exception {
        // Indexed by type minus 4: type 4 opens transfer, 5 adopt and 6 pet love.
        Class<?>[] screens = {ContentTransferDetailActivity.class, ContentAdoptDetailActivity.class, ContentPetLoveDetailActivity.class};
        for (int type = 4; type <= 6; type++) {
            // All three load post 131, so each shows the same description.
            OperationRouter.INSTANCE.openContentLifeDetailWithPush(RuntimeEnvironment.getApplication(), type, 131L, 0, 0, 0);
            Activity detail = started(screens[type - 4].asSubclass(Activity.class));
            TextView desc = detail.findViewById(R.id.tvDesc);
            waitFor(() -> "今天带狗狗去公园啦".contentEquals(desc.getText()));
            assertEquals(View.VISIBLE, detail.findViewById(R.id.commentToolbar).getVisibility());
        }
    }

    @Test
    public void imageDetailLikeReachesServerAndACommentIsCountedAndRepliedTo() throws Exception {
        logIn(server, api, "13900000011");
        // Type 2 opens the image detail; the user is logged in first so that the like below has
        // someone to belong to.
        OperationRouter.INSTANCE.openContentLifeDetail(RuntimeEnvironment.getApplication(), 2, 131L, 0, 0);
        Activity detail = started(ContentImageDetailActivity.class);
        CommentToolbarLayout toolbar = detail.findViewById(R.id.commentToolbar);
        waitFor(() -> toolbar.getVisibility() == View.VISIBLE);
        Touch.tapCentre(toolbar.findViewById(R.id.llLikeCount));

        IdModel id = new IdModel();
        id.setId(131L);
        int[] likes = {0};
        // Reads post 131 from the server up to 20 times until its like count is 1; each waitFor
        // also runs queued looper work, which lets the like request complete.
        for (int i = 0; i < 20 && likes[0] != 1; i++) {
            ContentFeedTest.Result<ContentDto> post = new ContentFeedTest.Result<>();
            api.getContentDetail(id, post);
            waitFor(() -> post.done);
            likes[0] = post.data.getLikeCount();
        }
        assertEquals(1, likes[0]);

        // a comment sent from the bar: its count shows and a tap on it scrolls to the comments
        Touch.tapCentre(toolbar.getButtomCommentTextView());
        // The latest dialog is the comment input the tap opened; input and field are kept for the
        // reply check at the end.
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        EditText field = input.findViewById(R.id.etCommentInput);
        field.setText("真可爱");
        Touch.tapCentre(input.findViewById(R.id.tvCommentSend));
        TextView count = toolbar.getCommentCountTV();
        // The count shows 1 once the comment is sent and the bar is updated.
        waitFor(() -> "1".contentEquals(count.getText()));
        input.dismiss(); // the input closed
        assertTrue(count.isShown());
        Touch.tapCentre(toolbar.findViewById(R.id.llCommentList));
        // A second of looper time lets the scroll started by the list tap run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View screen = detail.getWindow().getDecorView(); // the scroll moves as the screen draws a frame
        screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        assertTrue(detail.findViewById(R.id.scrollView).getScrollY() > 0);

        // a tap on the comment's avatar opens the reply to it
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        View avatar = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.ivHead);
        int[] at = new int[2], bar = new int[2];
        avatar.getLocationInWindow(at);
        toolbar.getLocationInWindow(bar);
        // Moves the content up by at[1] - bar[1]/2, so the avatar lands at half the bar's top
        // coordinate. For example, with the avatar at 2000 and the bar at 1800, the scroll is 1100
        // and the avatar ends at 900, above the bar.
        detail.findViewById(R.id.scrollView).scrollBy(0, at[1] - bar[1] / 2); // a swipe that brings the comment above the bar
        Touch.tapCentre(avatar);
        // The same input dialog shows again, now hinting a reply.
        assertTrue(input.isShowing() && field.getHint().toString().startsWith("回复 :"));
    }

    @Test
    public void imageDetailOfAPostWithNoTopicOrStoreShowsNeither() throws Exception {
        // post 131 has no topic, whose tap would open a topic with no name, and no store
        OperationRouter.INSTANCE.openContentLifeDetail(RuntimeEnvironment.getApplication(), 2, 131L, 0, 0);
        Activity detail = started(ContentImageDetailActivity.class);
        View toolbar = detail.findViewById(R.id.commentToolbar);
        // The toolbar turning visible is the sign that the post has loaded.
        waitFor(() -> toolbar.getVisibility() == View.VISIBLE);
        View txtDetail = detail.findViewById(R.id.txtDetailLayout);
        assertEquals(View.GONE, txtDetail.findViewById(R.id.tvTopic).getVisibility());
        assertEquals(View.GONE, txtDetail.findViewById(R.id.llStore).getVisibility());
    }

    @Test
    public void h5DetailShowsAuthor() throws Exception {
        // Type 3 opens the H5 detail; the expected author comes from post 131.
        OperationRouter.INSTANCE.openContentLifeDetail(RuntimeEnvironment.getApplication(), 3, 131L, 0, 0);
        Activity detail = started(ContentH5DetailActivity.class);
        TextView author = detail.findViewById(R.id.tvAuthor);
        waitFor(() -> "有点萌".contentEquals(author.getText()));
        assertTrue(detail.findViewById(R.id.commentToolbar).findViewById(R.id.llCommentList).isShown()); // the bar's comment count
    }

    @Test
    public void topicDetailShowsTopicAndItsPosts() throws Exception {
        logIn(server, api, "13900000013");
        LifeContentModel post = new LifeContentModel();
        // Content type 2 in topic 95, so the topic detail has one post to list.
        post.setContentType(2);
        post.setTopicId(95);
        post.setContent("我家猫咪晒太阳");
        ContentFeedTest.Result<Long> added = new ContentFeedTest.Result<>();
        api.addMomentContent(post, added);
        waitFor(() -> added.done);
        // Type 15 with id 95 opens the detail of topic 95.
        OperationRouter.INSTANCE.openContentLifeDetail(RuntimeEnvironment.getApplication(), 15, 95L, 0, 0);
        Activity topic = started(ContentTopicDetailActivity.class);
        TextView title = topic.findViewById(R.id.tvTitleBig);
        RecyclerView posts = topic.findViewById(R.id.rvItems);
        // Both the title and at least one post must arrive before the checks.
        waitFor(() -> "晒出你家毛孩子".contentEquals(title.getText()) && posts.getAdapter().getItemCount() > 0);
        assertEquals(1, ((BaseQuickAdapter<?, ?>) posts.getAdapter()).getData().size()); // the topic's post, not the posts in no topic
        assertEquals("1人参与", ((TextView) topic.findViewById(R.id.tvJoinCount)).getText().toString());
        assertEquals("分享宠物日常", ((TextView) topic.findViewById(R.id.tvDesc)).getText().toString());
    }

    @Test
    public void videoCommentSheetPostsComment() throws Exception {
        logIn(server, api, "13900000012");
        // Opens the comment sheet for business 131 with comment type 3.
        ARouter.getInstance().build("/operation/video_comment").withLong("businessId", 131L).withInt("commentType", 3)
                .navigation(RuntimeEnvironment.getApplication());
        Activity sheet = started(VideoCommentActivity.class);
        TextView count = sheet.findViewById(R.id.tvCommenCount);
        // Post 131 starts with no comments.
        waitFor(() -> "全部评论(0)".contentEquals(count.getText()));

        // Tapping the sheet's input row opens the comment input dialog.
        Touch.tapCentre(sheet.findViewById(R.id.tvCommen).findViewById(R.id.tvContent));
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.etCommentInput)).setText("好可爱");
        Touch.tapCentre(input.findViewById(R.id.tvCommentSend));
        waitFor(() -> "全部评论(1)".contentEquals(count.getText()));
        // stored: the sheet opened again lists it
        ARouter.getInstance().build("/operation/video_comment").withLong("businessId", 131L).withInt("commentType", 3)
                .navigation(RuntimeEnvironment.getApplication());
        // A second sheet for the same post reads the count back from the server.
        TextView again = started(VideoCommentActivity.class).findViewById(R.id.tvCommenCount);
        waitFor(() -> "全部评论(1)".contentEquals(again.getText()));
    }

    @Test
    public void videoCommentSheetLoadsTheSecondPageAndEndsAfterIt() throws Exception {
        logIn(server, api, "13900000016");
        // Comment i has the text 第i条, so with the newest first, 第21条 sits at position 0 and 第1条 at
        // position 20, the only one on page two.
        for (int i = 1; i <= 21; i++) { // one more than the sheet's page of 20; the newest come first
            CommentReplyModel comment = new CommentReplyModel();
            comment.setBusinessId(131L);
            comment.setBusinessType(3);
            comment.setContent("第" + i + "条");
            ContentFeedTest.Result<String> sent = new ContentFeedTest.Result<>();
            api.addCommentReply(comment, sent);
            waitFor(() -> sent.done);
        }
        ARouter.getInstance().build("/operation/video_comment").withLong("businessId", 131L).withInt("commentType", 3)
                .navigation(RuntimeEnvironment.getApplication());
        Activity sheet = started(VideoCommentActivity.class);
        RecyclerView list = sheet.findViewById(R.id.rlvCommen);
        // The first page holds 20.
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        list.scrollToPosition(19); // a swipe to the end of the list, then a drag up past it
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The drag past the end asks for page two.
        Touch.swipeUp(list);
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        list.scrollToPosition(20);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Position 20 holds 第1条, the oldest comment.
        assertEquals("第1条", ((TextView) list.getLayoutManager().findViewByPosition(20).findViewById(R.id.tvContent)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the footer's 加载完成 shows for 500 ms
        Touch.swipeUp(list); // past the last comment: the next page is empty, and the footer says so
        Thread.sleep(1000); // the empty page's answer, which the layout takes in after up to 300 ms
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        SmartRefreshLayout refresh = sheet.findViewById(R.id.smartLayout);
        assertEquals("我可是有底线的", ((TextView) refresh.getRefreshFooter().getView().findViewById(R.id.text)).getText().toString());
    }

    /** a tap on a view that takes one tap per 600 ms */
    static void tap(View view) throws InterruptedException {
        // Sleeping 650 ms moves the real clock, and idleFor moves the looper's clock, past the 600
        // ms guard, so the click counts whichever clock the view measures with.
        Thread.sleep(650);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view.performClick();
    }

    /** one picked photo, as the picker hands it on */
    static ArrayList<ImageItem> photos() throws Exception {
        // A small temporary file with a .jpg suffix; the item gets only its path and mimeType, and
        // its other fields keep their defaults.
        File photo = File.createTempFile("pick", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        ImageItem image = new ImageItem();
        image.path = photo.getAbsolutePath();
        image.mimeType = "image/jpeg";
        ArrayList<ImageItem> images = new ArrayList<>();
        images.add(image);
        return images;
    }

    @Test
    public void findPetSubmitChecksThenPublishes() throws Exception {
        logIn(server, api, "13900000013");
        // Opens the find-pet form with the picked photo and null for the other object arguments.
        OperationRouter.INSTANCE.openContentFindPet(RuntimeEnvironment.getApplication(), null, photos(), 0, null);
        Activity submit = started(ContentFindPetSubmitActivity.class);

        // Each submit with a field missing shows a toast and publishes nothing: first the
        // description is asked for, then the lost address.
        tap(submit.findViewById(R.id.tv_right));
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        ((EditText) submit.findViewById(R.id.etDesc)).setText("小白在公园走丢了");
        tap(submit.findViewById(R.id.tv_right));
        assertEquals("请选择丢失地址", ShadowToast.getTextOfLatestToast());

        // the address picker answers with this event
        AdressSearchSuccEvent address = new AdressSearchSuccEvent();
        address.setTitle("人民公园");
        address.setAdCode("430102");
        address.setLatitude(28.2);
        address.setLongitude(112.9);
        // The form receives the address through the default EventBus; the published post carries
        // these coordinates.
        EventBus.getDefault().post(address);
        // Every required field is now set, so this tap publishes.
        tap(submit.findViewById(R.id.tv_right));

        String[] published = {null};
        // Up to 50 reads of the lost list until it holds a post; the first post's text is kept.
        for (int i = 0; i < 50 && published[0] == null; i++) {
            ContentFeedTest.Result<PageDto<ContentDto>> page = new ContentFeedTest.Result<>();
            api.pageLostContents(new PagingModel<>(), page);
            waitFor(() -> page.done);
            if (!page.data.getContent().isEmpty()) published[0] = page.data.getContent().get(0).getContent();
        }
        assertEquals("小白在公园走丢了", published[0]);
        // the picked place's coordinates are stored with the post
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "zcb-business/app/life_content_new/paging_lost").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.getOutputStream().write("{}".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String lost = new String(http.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        // The body is the failure message, so a missing field shows what the server sent.
        assertEquals(lost, true, lost.contains("\"lostLatitude\":\"28.2\"") && lost.contains("\"lostLongitude\":\"112.9\""));
    }

    @Test
    public void momentFromTopicPublishesUnderTopic() throws Exception {
        logIn(server, api, "13900000014");
        // A topic as the form is given it: id 95 and its name.
        LifeTopicDto.ContentBean topic = new LifeTopicDto.ContentBean();
        topic.setId(95);
        topic.setTopicName("晒出你家毛孩子");
        OperationRouter.INSTANCE.openContentLifeSubmit(RuntimeEnvironment.getApplication(), photos(), topic);
        Activity submit = started(ContentMonentSubmitActivity.class);
        // The form shows the topic passed in.
        assertEquals("晒出你家毛孩子", ((TextView) submit.findViewById(R.id.tvTag)).getText().toString());

        ((EditText) submit.findViewById(R.id.etDesc)).setText("遛狗日记");
        tap(submit.findViewById(R.id.tv_right));
        long[] topicOfPost = {0};
        // Up to 50 reads until the post with that text is found; 0 means not found yet, and the
        // found post's topicId must be 95.
        for (int i = 0; i < 50 && topicOfPost[0] == 0; i++) {
            ContentFeedTest.Result<PageDto<ContentDto>> page = new ContentFeedTest.Result<>();
            api.pageContents(new PagingModel<>(), page);
            waitFor(() -> page.done);
            for (ContentDto post : page.data.getContent()) {
                if ("遛狗日记".equals(post.getContent())) topicOfPost[0] = post.getTopicId();
            }
        }
        assertEquals(95L, topicOfPost[0]);
    }

    @Test
    public void momentFormOffersTheServersTopics() throws Exception {
        logIn(server, api, "13900000015");
        // With no topic passed, the form lists the server's topics, one here.
        OperationRouter.INSTANCE.openContentLifeSubmit(RuntimeEnvironment.getApplication(), photos(), null);
        ContentMonentSubmitActivity submit = started(ContentMonentSubmitActivity.class);
        ViewGroup topics = submit.findViewById(R.id.myTagAdapterFlowLayout);
        waitFor(() -> topics.getChildCount() == 1);
        // Tapping the only chip makes it the selected topic.
        topics.getChildAt(0).performClick();
        assertEquals("晒出你家毛孩子", submit.getSelectedTopic().getTopicName());
    }
}

/*
 * Opens the native-ad screen the way other parts of the app do, and checks which ad it shows and
 * what a click does. An ad set through NativeAD.setTestAd before the launcher starts takes over
 * the frame. With an appkey and an imgpath, the frame shows that image and launches the installed
 * app. With neither, it falls back to a house ad with a 160-pixel placeholder. The Ad fake records
 * the views that the frame reports to the ad SDK, and TestSupport clears the test ad after each
 * test.
 */
package com.jalnoren.plugin.bbada000.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalnoren.TestSupport;
import com.jalnoren.app.App;
import com.jalnoren.widgets.BBNativeAdFrameView;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.ralbetec.jalnoren.wobunanguo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GdtNativeAdActivityTest extends TestSupport {

    /**
     * The screen that open built last, kept so that the tests can read what it started and whether
     * it is finishing.
     */
    private GdtNativeAdActivity activity;

    /** Another part of the app opens the screen with these extras. */
    private BBNativeAdFrameView open(String appkey, String imgpath) {
        // Null extras are put as they are, which is how the tests open the screen with no appkey
        // or no image.
        Intent intent = new Intent(App.get(), GdtNativeAdActivity.class)
                .putExtra("appkey", appkey).putExtra("name", "Game")
                .putExtra("url", "http://127.0.0.1:8765/game").putExtra("imgpath", imgpath);
        activity = Robolectric.buildActivity(GdtNativeAdActivity.class, intent).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The frame is the first child of the layout that the screen sets as its content.
        return (BBNativeAdFrameView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /**
     * Fake ad data built on the SDK's interface: it records the view it was exposed in and the
     * view that was clicked, and its image comes from the stub server.
     */
    private static class Ad implements NativeADDataRef {
        View exposed;
        View clicked;

        @Override
        public String getImgUrl() {
            return "http://127.0.0.1:8765/images/com.ralbetec.jalnoren.puzzle.png";
        }

        @Override
        public void onExposured(View view) {
            exposed = view;
        }

        @Override
        public void onClicked(View view) {
            clicked = view;
        }
    }

    @Test
    public void aLoadedGdtAdIsShownExposedAndClicked() throws Exception {
        // Started so that the ad's image URL can be served.
        TestSupport.server();
        Ad ad = new Ad();
        NativeAD.setTestAd(ad);
        Robolectric.buildActivity(MainActivity.class).setup();

        BBNativeAdFrameView frame = open(null, null);
        // Opening the screen is enough to report the exposure, with the whole frame as the view.
        assertSame(frame, ad.exposed);
        assertEquals(1, frame.getContentContainer().getChildCount());
        // The click goes through the content button, and the ad is told that the button, not the
        // frame, was clicked.
        frame.getContentButton().performClick();
        assertSame(frame.getContentButton(), ad.clicked);
    }

    @Test
    public void anAppAdShowsItsImageFromTheAssetsAndLaunchesTheInstalledApp() {
        // The game is both installed and resolvable for a launcher intent, so the frame's click
        // can build and start its launch intent.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.x.game";
        shadowOf(App.get().getPackageManager()).installPackage(game);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.x.game";
        launcher.activityInfo.name = "com.x.game.Main";
        shadowOf(App.get().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.x.game"), launcher);

        BBNativeAdFrameView frame = open("com.x.game", "assets/ad/placeholder.png");
        // The asset image is 200 pixels wide and the house placeholder 160, so the width tells
        // which image the frame shows.
        assertEquals(200, frame.getBottomAd().getDrawable().getIntrinsicWidth());
        frame.getContentButton().performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.x.game", started.getComponent().getPackageName());
        // Without an imgpath the frame keeps its house image.
        assertEquals(160, open("com.x.game", null).getBottomAd().getDrawable().getIntrinsicWidth());
    }

    @Test
    public void theHouseAdShowsItsPlaceholderAndOpensItsLinkThroughTheWebViewPlugin() {
        BBNativeAdFrameView frame = open(null, null);
        assertEquals(160, frame.getBottomAd().getDrawable().getIntrinsicWidth());
        // No test ad was set, so the content container stays empty.
        assertEquals(0, frame.getContentContainer().getChildCount());
        frame.getContentButton().performClick();
        // The advertised app isn't installed: App's web-view plugin opens the link.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://openbox.mobilem.360.cn/index/d/sid/3302347", started.getDataString());
    }

    @Test
    public void closeFinishesWithTheFade() {
        BBNativeAdFrameView frame = open(null, null);
        // The close button is found among the frame's direct children by its label.
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            if (child instanceof Button && "关闭".contentEquals(((Button) child).getText())) {
                child.performClick();
            }
        }
        assertTrue(activity.isFinishing());
        // The screen finishes with the fade animations from the plugin base.
        assertEquals(com.jalnoren.pluginbase.R.anim.fade_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(com.jalnoren.pluginbase.R.anim.fade_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}

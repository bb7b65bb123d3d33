package com.tencent.submarine;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The walk from the start on a phone of 360 by 740 dp, by touch: the start command's own taps, each a finger on the
 * view's middle (-Dstart.touch). It fails where a control of the way is 0 px, off the screen or covered, so that the
 * touch does not reach it. The way: consent, teen-guardian reminder, launch reward, the new user's reward, the feed's
 * controls, the header's avatar (sign-in dialog, personal center: its settings tab and the About row), a category,
 * the player's more panel and its lock.
 */
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreenWalkTest extends StartProgram {
    @BeforeClass
    public static void walk() {
        System.setProperty("start.touch", "true");
        System.setProperty("start.tap", "Agree,I know,关闭,back,txv_reward_image,immersive_player_container,"
                + "personal_container,private_confirm_icon,微信登录,关闭,设置,About,Close,"
                + "Series,immersive_player_container,更多,关闭,immersive_player_container,锁定");
    }

    @AfterClass
    public static void done() {
        System.clearProperty("start.touch");
        System.clearProperty("start.tap");
    }
}

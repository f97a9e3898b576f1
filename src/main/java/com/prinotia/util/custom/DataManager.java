/*
 * Stores a player's coins, name and avatar, plus per-category question and right-answer counts, in
 * preferences through PrefUtil and in a file through FileUtil; the class itself holds no state.
 * The coin, name and avatar getters check KEY_NOT_FIRST first and call initGame when it is unset,
 * which seeds those three values. The setters and every counter accessor skip that check and read
 * or write their key directly, defaulting to 0. Sums add the six categories, and the rate methods
 * divide right counts by question counts, returning 0 when there are no questions.
 */
package com.prinotia.util.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prinotia.newscryptocurrency.YBApplication;
import com.prinotia.util.FileUtil;
import com.prinotia.util.PrefUtil;
import com.veldedex.wenda.R;

import java.io.ByteArrayOutputStream;

public class DataManager {
    /**
     * Starting balance that initGame writes, so a fresh install's first addUserCoin(ctx, 20)
     * leaves 520.
     */
    private static final int GAME_INITIAL_COIN = 500;
    /**
     * Name that initGame writes as the starting user name.
     */
    private static final String GAME_DEFAULT_NAME = "盖世英雄";
    /**
     * Stays unset, reading as false, until initGame sets it to true; the guarded getters rely on
     * it to run the seeding only once.
     */
    private static final String KEY_NOT_FIRST = "key_not_first";
    private static final String KEY_USER_COIN = "key_user_coin";
    private static final String KEY_USER_NAME = "key_user_name";
    /**
     * Used as the FileUtil file key for the avatar bytes, not as a preference key.
     */
    private static final String KEY_USER_AVATAR = "key_user_avatar";

    /**
     * Per-category question counts; getCountAllQuestion sums these six keys.
     */
    private static final String KEY_COUNT_WENYI = "key_count_wenyi";
    private static final String KEY_COUNT_YULE = "key_count_yule";
    private static final String KEY_COUNT_SHENGHUO = "key_count_shenghuo";
    private static final String KEY_COUNT_LIUXING = "key_count_liuxing";
    private static final String KEY_COUNT_LIKE = "key_count_like";
    private static final String KEY_COUNT_WENKE = "key_count_wenke";

    /**
     * Right-answer counts, one for each question-count key above; each rate method divides one of
     * these by its partner.
     */
    private static final String KEY_COUNT_RIGHT_WENYI = "key_count_right_wenyi";
    private static final String KEY_COUNT_RIGHT_YULE = "key_count_right_yule";
    private static final String KEY_COUNT_RIGHT_SHENGHUO = "key_count_right_shenghuo";
    private static final String KEY_COUNT_RIGHT_LIUXING = "key_count_right_liuxing";
    private static final String KEY_COUNT_RIGHT_LIKE = "key_count_right_like";
    private static final String KEY_COUNT_RIGHT_WENKE = "key_count_right_wenke";
    /**
     * Standalone counter, not included in either sum or in any rate.
     */
    private static final String KEY_COUNT_ALL_TIMES = "key_count_all_times";

    /**
     * Runs on the first guarded read and writes the flag, coins, name and avatar unconditionally,
     * overwriting any value a setter stored earlier.
     */
    private static void initGame() {
        Context ctx = YBApplication.getContext();
        PrefUtil.putBoolean(ctx, KEY_NOT_FIRST, true);
        PrefUtil.putInt(ctx, KEY_USER_COIN, GAME_INITIAL_COIN);
        PrefUtil.putString(ctx, KEY_USER_NAME, GAME_DEFAULT_NAME);

        // Encodes the bundled drawable as JPEG at quality 100, the same form setUserAvatar stores,
        // so getUserAvatar decodes both the same way.
        Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.xiaoji);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bitmapByte = baos.toByteArray();
        FileUtil.serializableToFile(ctx, KEY_USER_AVATAR, bitmapByte);
    }

    /**
     * Read, add, write: reading through getUserCoin seeds 500 on first use. A negative coin lowers
     * the balance with no floor, and int addition wraps on overflow.
     */
    public static void addUserCoin(Context ctx, int coin) {
        int coinOld = getUserCoin(ctx);
        setUserCoin(ctx, coinOld + coin);
    }

    /**
     * Writes directly, without the first-run check.
     */
    public static void setUserCoin(Context ctx, int coin) {
        PrefUtil.putInt(ctx, KEY_USER_COIN, coin);
    }

    public static int getUserCoin(Context ctx) {
        boolean notFirst = PrefUtil.getBoolean(ctx, KEY_NOT_FIRST, false);
        if(!notFirst) {
            initGame();
        }
        // After initGame the key always exists, so the 0 default applies only if the write did not
        // persist.
        return PrefUtil.getInt(ctx, KEY_USER_COIN, 0);
    }

    public static void setUserName(Context ctx, String name) {
        PrefUtil.putString(ctx, KEY_USER_NAME, name);

    }

    public static String getUserName(Context ctx) {
        boolean notFirst = PrefUtil.getBoolean(ctx, KEY_NOT_FIRST, false);
        if(!notFirst) {
            initGame();
        }
        return PrefUtil.getString(ctx, KEY_USER_NAME, "");
    }

    /**
     * A null bitmap is ignored and the stored avatar stays unchanged.
     */
    public static void setUserAvatar(Context ctx, Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bitmapByte = baos.toByteArray();
            FileUtil.serializableToFile(ctx, KEY_USER_AVATAR, bitmapByte);
        }
    }

    /**
     * Seeds the default avatar on first use, then decodes the stored JPEG bytes; BitmapFactory
     * returns null when the bytes do not decode.
     */
    public static Bitmap getUserAvatar(Context ctx) {
        boolean notFirst = PrefUtil.getBoolean(ctx, KEY_NOT_FIRST, false);
        if(!notFirst) {
            initGame();
        }
        byte[] b = (byte[]) FileUtil.unSerializableFromFile(ctx, KEY_USER_AVATAR);
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    /**
     * Setters overwrite the stored count, so callers read the count, change it and write it back
     * themselves.
     */
    public static void setCountWenyi(Context ctx, int count) {
        PrefUtil.putInt(ctx, KEY_COUNT_WENYI, count);
    }

    public static void setCountYule(Context ctx, int count) {
        PrefUtil.putInt(ctx, KEY_COUNT_YULE, count);
    }

    public static void setCountShenghuo(Context ctx, int count) {
        PrefUtil.putInt(ctx, KEY_COUNT_SHENGHUO, count);
    }

    public static void setCountLiuxing(Context ctx, int count) {
        PrefUtil.putInt(ctx, KEY_COUNT_LIUXING, count);
    }

    public static void setCountLike(Context ctx, int count) {
        PrefUtil.putInt(ctx, KEY_COUNT_LIKE, count);
    }

    public static void setCountWenke(Context ctx, int count) {
        PrefUtil.putInt(ctx, KEY_COUNT_WENKE, count);
    }

    /**
     * Count getters return 0 for a key never written and do not trigger initGame.
     */
    public static int getCountWenyi(Context ctx) {
        return PrefUtil.getInt(ctx, KEY_COUNT_WENYI, 0);
    }

    public static int getCountYule(Context ctx) {
        return PrefUtil.getInt(ctx, KEY_COUNT_YULE, 0);
    }

    public static int getCountShenghuo(Context ctx) {
        return PrefUtil.getInt(ctx, KEY_COUNT_SHENGHUO, 0);
    }

    public static int getCountLiuxing(Context ctx) {
        return PrefUtil.getInt(ctx, KEY_COUNT_LIUXING, 0);
    }

    public static int getCountLike(Context ctx) {
        return PrefUtil.getInt(ctx, KEY_COUNT_LIKE, 0);
    }

    public static int getCountWenke(Context ctx) {
        return PrefUtil.getInt(ctx, KEY_COUNT_WENKE, 0);
    }

    public static void setCountRightWenyi(Context ctx, int count) {
        PrefUtil.putInt(ctx, KEY_COUNT_RIGHT_WENYI, count);
    }

    public static void setCountRightYule(Context ctx, int count) {
        PrefUtil.putInt(ctx, KEY_COUNT_RIGHT_YULE, count);
    }

    public static void setCountRightShenghuo(Context ctx, int count) {
        PrefUtil.putInt(ctx, KEY_COUNT_RIGHT_SHENGHUO, count);
    }

    public static void setCountRightLiuxing(Context ctx, int count) {
        PrefUtil.putInt(ctx, KEY_COUNT_RIGHT_LIUXING, count);
    }

    public static void setCountRightLike(Context ctx, int count) {
        PrefUtil.putInt(ctx, KEY_COUNT_RIGHT_LIKE, count);
    }

    public static void setCountRightWenke(Context ctx, int count) {
        PrefUtil.putInt(ctx, KEY_COUNT_RIGHT_WENKE, count);
    }

    public static int getCountRightWenyi(Context ctx) {
        return PrefUtil.getInt(ctx, KEY_COUNT_RIGHT_WENYI, 0);
    }


    public static int getCountRightYule(Context ctx) {
        return PrefUtil.getInt(ctx, KEY_COUNT_RIGHT_YULE, 0);
    }

    public static int getCountRightShenghuo(Context ctx) {
        return PrefUtil.getInt(ctx, KEY_COUNT_RIGHT_SHENGHUO, 0);
    }

    public static int getCountRightLiuxing(Context ctx) {
        return PrefUtil.getInt(ctx, KEY_COUNT_RIGHT_LIUXING, 0);
    }

    public static int getCountRightLike(Context ctx) {
        return PrefUtil.getInt(ctx, KEY_COUNT_RIGHT_LIKE, 0);
    }

    public static int getCountRightWenke(Context ctx) {
        return PrefUtil.getInt(ctx, KEY_COUNT_RIGHT_WENKE, 0);
    }

    /**
     * Adds the six category counts, e.g. 3+0+2+0+0+5 = 10.
     */
    public static int getCountAllQuestion(Context ctx) {
        return getCountWenyi(ctx) + getCountYule(ctx) + getCountShenghuo(ctx) + getCountLiuxing(ctx) + getCountLike(ctx) + getCountWenke(ctx);
    }

    public static int getCountAllQuestionRight(Context ctx) {
        return getCountRightWenyi(ctx) + getCountRightYule(ctx) + getCountRightShenghuo(ctx) + getCountRightLiuxing(ctx) + getCountRightLike(ctx) + getCountRightWenke(ctx);
    }

    public static void setCountAllTimes(Context ctx, int count) {
        PrefUtil.putInt(ctx, KEY_COUNT_ALL_TIMES, count);
    }

    public static int getCountAllTimes(Context ctx) {
        return PrefUtil.getInt(ctx, KEY_COUNT_ALL_TIMES, 0);
    }

    /**
     * Divides in float to avoid integer truncation: 7 right of 10 gives 0.7. A total below 1
     * returns 0 and avoids dividing by zero.
     */
    public static float getAllcorrectRate(Context ctx) {
        float countRight = getCountAllQuestionRight(ctx);
        float countAll = getCountAllQuestion(ctx);
        if (countAll < 1) {
            return 0.0f;
        }
        return countRight / countAll;
    }


    /**
     * The question count is checked before the right count is read, so a category with no
     * questions returns 0 instead of 0/0 (NaN). For example, 3 right of 4 gives 0.75.
     */
    public static float getRateWenyi(Context ctx) {
        float count = getCountWenyi(ctx);
        if (count == 0) return 0.0f;
        float countRight = getCountRightWenyi(ctx);
        return countRight / count;
    }

    public static float getRateYule(Context ctx) {
        float count = getCountYule(ctx);
        if (count == 0) return 0.0f;
        float countRight = getCountRightYule(ctx);
        return countRight / count;
    }

    public static float getRateShenghuo(Context ctx) {
        float count = getCountShenghuo(ctx);
        if (count == 0) return 0.0f;
        float countRight = getCountRightShenghuo(ctx);
        return countRight / count;
    }

    public static float getRateLiuxing(Context ctx) {
        float count = getCountLiuxing(ctx);
        if (count == 0) return 0.0f;
        float countRight = getCountRightLiuxing(ctx);
        return countRight / count;
    }

    public static float getRateLike(Context ctx) {
        float count = getCountLike(ctx);
        if (count == 0) return 0.0f;
        float countRight = getCountRightLike(ctx);
        return countRight / count;
    }

    public static float getRateWenke(Context ctx) {
        float count = getCountWenke(ctx);
        if (count == 0) return 0.0f;
        float countRight = getCountRightWenke(ctx);
        return countRight / count;
    }
}

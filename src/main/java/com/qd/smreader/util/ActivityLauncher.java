package com.qd.smreader.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreaderlib.util.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers for screens: app context, keyboard, sizes, text and file names, opening URLs
 * and apps.
 */
public final class ActivityLauncher {

    /**
     * Simplified characters and, at the same index, their traditional forms.
     */
    private static final String SIMPLIFIED = "们个这来时为说国过会对后发没还经学开现样长动进实问种边头见从关电么与话门当点将让机间东无爱给听书记车马鸟鱼龙风飞号语读写买卖钱银钟闻闭贝观规视亲觉览认识设许论讲谈请谁课试该详误调谢证评译议计订讨训词诗诉诚变乐业丝两严丧丰临举义乌乔习乡乱争亏亚产亩亿仅仓仪价众优伞伟传伤伦体侠侣侦侧侨俭债倾偿储儿兑党兰兴养兽内冈册军农冯冻净减凤处击创删别刘则刚剑剧劝办务劳势勋区医华协单卢卫却厂厅历压厌厕厨县参双叙叶叹吓吗启员呜咏响哑唤啸团园围图圆圣场坏块坚坛坝坟坠垄垒执扩扫扬扰护报担拥拦择挂挡挤挥损换据掷摆摇摄数敌斋断旧旷显晋晒晓晕暂术杀杂权条杨极构枪柜标栋树桥检楼横欢欧岁归录彻径忆忧怀态怜总恋恶恼悬惊惧惨惯愿戏战户残毕气汉汤沟沧泪泽洁浅浆测济浓涛润涨渐渔温湾湿满滚滞灭灯灵灾炉烂热烦烧烫爷牵犹狮独狭猎猫献环画畅疗疯痒盏盐监盖盘着睁矿码础确碍礼祸离积称稳穷窃竞笔笋筑简签类粮紧纠红纪约级纯纲纳纸线练组细织终结绕络绝统继绩绪续绳维综绿缓编缘网罗罚职联肃胁胜脑脚脸腾舰艺节荐药获莲营萧蓝虑虚虫蚁蛮补衬袭装触誉货质贩贪贫购贯责贵费贺资赏赔赖赚赛赞赠赶趋跃践踪轨转轮软轻载较辅辆辈辉输辞达迁运远违连迟适选逊递遗邓邮邻郑酱释针钓钢钥铁铃铜铭铺链销锁锅错锦键镇镜闪闲闹阅队阳阴阵阶际陆陈险随隐隶难雏雾静韩页顶项顺须顽顾顿预领频题颜额飘饭饮饰饱饿馆驱驳驶驻驾验骂骑骗鲜鸡鸣鸭麦黄齐齿龟尔尘尝层届属岂岛岭币师帐带帮广庄庆库应废异弃张弹强几云专丢并仑伪侥俩况凉凭凯劲厉叠吴哗哟唠喷嘱墙声壳壶备复够夹夺奋奖妆妇妈娄娱婴孙宁宝宠审宪宽宾寻导寿尽账励";
    /**
     * Must keep the same length and order as SIMPLIFIED; convertText takes the character at the
     * matching index.
     */
    private static final String TRADITIONAL = "們個這來時為說國過會對後發沒還經學開現樣長動進實問種邊頭見從關電麼與話門當點將讓機間東無愛給聽書記車馬鳥魚龍風飛號語讀寫買賣錢銀鐘聞閉貝觀規視親覺覽認識設許論講談請誰課試該詳誤調謝證評譯議計訂討訓詞詩訴誠變樂業絲兩嚴喪豐臨舉義烏喬習鄉亂爭虧亞產畝億僅倉儀價眾優傘偉傳傷倫體俠侶偵側僑儉債傾償儲兒兌黨蘭興養獸內岡冊軍農馮凍淨減鳳處擊創刪別劉則剛劍劇勸辦務勞勢勳區醫華協單盧衛卻廠廳歷壓厭廁廚縣參雙敘葉嘆嚇嗎啟員嗚詠響啞喚嘯團園圍圖圓聖場壞塊堅壇壩墳墜壟壘執擴掃揚擾護報擔擁攔擇掛擋擠揮損換據擲擺搖攝數敵齋斷舊曠顯晉曬曉暈暫術殺雜權條楊極構槍櫃標棟樹橋檢樓橫歡歐歲歸錄徹徑憶憂懷態憐總戀惡惱懸驚懼慘慣願戲戰戶殘畢氣漢湯溝滄淚澤潔淺漿測濟濃濤潤漲漸漁溫灣濕滿滾滯滅燈靈災爐爛熱煩燒燙爺牽猶獅獨狹獵貓獻環畫暢療瘋癢盞鹽監蓋盤著睜礦碼礎確礙禮禍離積稱穩窮竊競筆筍築簡簽類糧緊糾紅紀約級純綱納紙線練組細織終結繞絡絕統繼績緒續繩維綜綠緩編緣網羅罰職聯肅脅勝腦腳臉騰艦藝節薦藥獲蓮營蕭藍慮虛蟲蟻蠻補襯襲裝觸譽貨質販貪貧購貫責貴費賀資賞賠賴賺賽贊贈趕趨躍踐蹤軌轉輪軟輕載較輔輛輩輝輸辭達遷運遠違連遲適選遜遞遺鄧郵鄰鄭醬釋針釣鋼鑰鐵鈴銅銘鋪鏈銷鎖鍋錯錦鍵鎮鏡閃閒鬧閱隊陽陰陣階際陸陳險隨隱隸難雛霧靜韓頁頂項順須頑顧頓預領頻題顏額飄飯飲飾飽餓館驅駁駛駐駕驗罵騎騙鮮雞鳴鴨麥黃齊齒龜爾塵嘗層屆屬豈島嶺幣師帳帶幫廣莊慶庫應廢異棄張彈強幾雲專丟並侖偽僥倆況涼憑凱勁厲疊吳嘩喲嘮噴囑牆聲殼壺備復夠夾奪奮獎妝婦媽婁娛嬰孫寧寶寵審憲寬賓尋導壽盡賬勵";

    /**
     * volatile, so a write becomes visible to reads on other threads.
     */
    private static volatile boolean externalActivityLaunched;
    private static volatile boolean voiceActive;

    private ActivityLauncher() {
    }

    public static Context getAppContext() {
        return ApplicationInit.appContext;
    }

    /**
     * Hides the soft keyboard of the activity's focused view (or its window).
     */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // Without a focused view, the decor view's window token still lets the keyboard be
            // hidden.
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(view);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus comes first, because showSoftInput acts on the view that has focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * dp to pixels on this screen.
     */
    public static int dipToPx(float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 10dp at density 1.5 gives
        // 15, and 1dp at 1.5 gives 2.
        return (int) (dp * getAppContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Simplified Chinese to traditional.
     */
    public static String convertText(String text) {
        if (text == null) {
            return null;
        }
        // A character not found in SIMPLIFIED is kept as it is; each lookup scans the whole table.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int index = SIMPLIFIED.indexOf(chars[i]);
            if (index >= 0) {
                chars[i] = TRADITIONAL.charAt(index);
            }
        }
        return new String(chars);
    }

    /**
     * A chapter name for display: without folder and file extension.
     */
    public static String formatName(String name) {
        if (name == null) {
            return null;
        }
        // With no slash, lastIndexOf gives -1, so +1 keeps the whole name, e.g. "books/ch01.txt"
        // becomes "ch01".
        String result = name.substring(name.lastIndexOf('/') + 1);
        int dot = result.lastIndexOf('.');
        // dot > 0 leaves a name that starts with a dot unchanged, e.g. ".txt" stays ".txt".
        if (dot > 0) {
            result = result.substring(0, dot);
        }
        return result.trim();
    }

    /**
     * A name made safe to use as a folder name.
     */
    public static String toFolderName(String name) {
        if (name == null) {
            return "";
        }
        // Replaces characters that file systems reserve, e.g. "a/b:c" becomes "a_b_c"; null gives
        // an empty name.
        return name.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    public static void copyFile(String srcPath, String dstPath) {
        File dst = new File(dstPath);
        if (dst.getParentFile() != null) {
            // The result of mkdirs is not checked; a missing folder shows up as an IOException
            // when the file is opened.
            dst.getParentFile().mkdirs();
        }
        byte[] buffer = new byte[8192];
        // try-with-resources closes both streams; errors are logged, not thrown to the caller.
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dst)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Logger2.e(e);
        }
    }

    /**
     * Opens a web URL in the in-app browser; other URLs go to the system.
     */
    public static void openUrl(Context context, String url) {
        if (context == null || url == null || url.length() == 0) {
            return;
        }
        Intent intent;
        // Only http and https URLs go to the in-app browser, and the match is case-sensitive.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            intent = new Intent(context, ShowInfoBrowserActivity.class);
            intent.putExtra("code_visit_url", url);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context requires NEW_TASK, or startActivity
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.e(e);
        }
    }

    /**
     * Starts the launcher activity of an installed app; false if there is none.
     */
    public static boolean openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // NEW_TASK lets another app's activity start from any context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * Marks that an outside activity (camera, gallery) was started, so the return from it is not
     * treated as a new visit.
     */
    public static void setExternalActivityLaunched(boolean launched) {
        externalActivityLaunched = launched;
    }

    /**
     * Whether the voice book screen is active.
     */
    public static void setVoiceActive(boolean active) {
        voiceActive = active;
    }
}

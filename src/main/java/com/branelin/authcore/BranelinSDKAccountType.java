/*
 * Defines a fixed set of account-type constants, each wrapping the name string the SDK uses for
 * that type. The private constructor means the public static fields below are the only instances,
 * so this class works like an enum. parse turns a name back into its constant by reflecting over
 * this class's public fields and falls back to Unknow when nothing matches. toString returns that
 * same name, so a printed constant is the text parse accepts.
 */
package com.branelin.authcore;

import com.IPublic;

import java.lang.reflect.Field;

/**
 * SDK 账号类型
 */
public class BranelinSDKAccountType implements IPublic {

    /**
     * Only the static fields of this class call this, so each name maps to exactly one shared
     * instance.
     */
    private BranelinSDKAccountType(String name) {
        this.name = name;
    }

    public static final BranelinSDKAccountType Google = new BranelinSDKAccountType("GOOGLE_PLAY_GAME");

    public static final BranelinSDKAccountType Device = new BranelinSDKAccountType("DEVICE");

    public static final BranelinSDKAccountType WeChat = new BranelinSDKAccountType("WECHAT");

    public static final BranelinSDKAccountType Facebook = new BranelinSDKAccountType("FACEBOOK");

    public static final BranelinSDKAccountType TapTap = new BranelinSDKAccountType("TAP_TAP");

    public static final BranelinSDKAccountType Mobile = new BranelinSDKAccountType("MOBILE");

    /**
     * Although deprecated, this is still a public field, so parse still resolves "MOBILE_ONE_KEY"
     * to it.
     */
    @Deprecated
    public static final BranelinSDKAccountType MobileOneKey = new BranelinSDKAccountType("MOBILE_ONE_KEY");

    public static final BranelinSDKAccountType Email = new BranelinSDKAccountType("EMAIL");

    /**
     * parse returns this for any text that matches no constant, including null.
     */
    public static final BranelinSDKAccountType Unknow = new BranelinSDKAccountType("UNKNOW");

    public static final BranelinSDKAccountType Visitor = new BranelinSDKAccountType("TOURIST");

    public static final BranelinSDKAccountType Twitter = new BranelinSDKAccountType("TWITTER");

    public static final BranelinSDKAccountType Account = new BranelinSDKAccountType("ACCOUNT");

    public static final BranelinSDKAccountType HUAWEI = new BranelinSDKAccountType("HUAWEI");

    public static final BranelinSDKAccountType OPPO_NET = new BranelinSDKAccountType("OPPO_NET");

    public static final BranelinSDKAccountType CUSTOM_SVC = new BranelinSDKAccountType("CUSTOM_SVC");

    public static final BranelinSDKAccountType QIANGUO = new BranelinSDKAccountType("QIANGUO");

    public static final BranelinSDKAccountType QOOAPP = new BranelinSDKAccountType("QOOAPP");

    /**
     * Marks a login result that still needs an active code (compared by the chn UI).
     */
    public static final BranelinSDKAccountType ActiveCode = new BranelinSDKAccountType("ACTIVE_CODE");



    public String getName() {
        return name;
    }

    /**
     * Package-private and not final, so it is not among the fields parse scans and code in this
     * package could reassign it.
     */
    String name;

    /**
     * Matching is exact and case-sensitive: "DEVICE" gives Device, but "device" gives Unknow.
     * Every call walks all public fields again.
     */
    public static BranelinSDKAccountType parse(String text) {
        Field[] fields = BranelinSDKAccountType.class.getFields();

        if (fields != null) {
            for (Field f : fields) {
                try {
                    // The type check keeps only the constants, because getFields lists public
                    // fields and every public field here is one of them.
                    if (f.getType() == BranelinSDKAccountType.class) {
                        // A null receiver is enough here because the constants are static fields.
                        BranelinSDKAccountType v = (BranelinSDKAccountType) f.get(null);
                        if (v != null && v.getName().equals(text)) {
                            return v;
                        }
                    }
                } catch (IllegalAccessException ignored) {
                    // A field that cannot be read is printed and skipped, and the loop goes on to
                    // the next field.
                    ignored.printStackTrace();
                }
            }
        }
        return Unknow;
    }

    @Override
    public String toString() {
        return getName();
    }
}

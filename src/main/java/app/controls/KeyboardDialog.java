/*
 * Lets the user pick keyboard and mouse inputs from a three-page ViewPager. Pages 0 and 1 are
 * keyboard layout views set up with types 0 and 1 and share virtualKeyListener; page 2 is an
 * inflated page of special keys handled by keyClickListener. Every pick goes through sendKey into
 * dispatchKey, which either adds the key to the combo slots or reports one payload built by
 * createPayload. Three tabs switch pages, and an indicator view's left margin follows the pager's
 * scroll position, starting from a base margin measured after layout.
 */
package app.controls;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.privilin.hmcp.virtual.views.HmVirKeyboardLayout;

import app.config2.ResourceIds;
import app.input.UiUtils;
import app.util.SdkLog;

import app.keymap.KeyDef;
import app.keymap.KeyItem;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;

/**
 * 虚拟键鼠配置面板。
 *
 * <p>1. 提供两页虚拟键盘和一页组合方向键/虚拟鼠标键。</p>
 * <p>2. 非组合键模式下按键直接上报；组合键模式下按键暂存在 keys 列表里。</p>
 * <p>3. 组合键模式下 WASD 和方向键不可添加。</p>
 */
public class KeyboardDialog extends BaseControlDialog {

    /**
     * Log tag that the pager callbacks read through getTag.
     */
    public final String tag2 = this.getClass().getSimpleName();

    public ViewPager viewPager;

    public List<View> pages;

    public TextView firstTab;

    public TextView secondTab;

    public TextView thirdTab;

    public LinearLayout tabRow;

    public View indicator;

    /**
     * This is the indicator's own LayoutParams object. It is changed in place and then set again
     * so the change takes effect.
     */
    public FrameLayout.LayoutParams indicatorParams;

    /**
     * Indicator left margin for page 0. It is measured after the first layout and is the starting
     * point for the scroll math.
     */
    public int baseMargin;

    /**
     * Ordinary keys use type 1 at 108x108. The listener check also runs in combo mode, so a dialog
     * built without a listener shows the toast instead of filling slots.
     */
    public final HmVirKeyboardLayout.KeyDefClickListener virtualKeyListener = new HmVirKeyboardLayout.KeyDefClickListener() {
        @Override
        public void onKeyDefClick(KeyDef keyItem, View v) {
            if (listener != null) {
                // 普通虚拟键直接上报。
                sendKey(KeyboardDialog.this, keyItem.getName(), keyItem.getCode(), 1, 108, 108);
            } else {
                Toast.makeText(getContext(), "add error , please register listener", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Defaults to type 1 at 108x108. WASD is type 6 and the arrows type 7, both 320x320 and both
     * refused in combo mode. Middle, left and right mouse buttons are types 10, 8 and 9. Wheel up
     * and wheel down share value 515 and differ only by type, 11 or 12. Any other id leaves
     * keyCode empty and is ignored.
     */
    public final View.OnClickListener keyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String keyCode = "";
            int keyValue = 0;
            int type = 1;
            int x = 108;
            int y = 108;
            if (v.getId() == ResourceIds.id.iv_wasd) {
                if (comboRestricted) {
                    showToast("此类型不支持组合键");
                    return;
                }
                keyCode = "WASD";
                keyValue = 7;
                type = 6;
                x = 320;
                y = 320;
            } else if (v.getId() == ResourceIds.id.iv_arrows) {
                if (comboRestricted) {
                    showToast("此类型不支持组合键");
                    return;
                }
                keyCode = "UDLR";
                keyValue = 0;
                type = 7;
                x = 320;
                y = 320;
            } else if (v.getId() == ResourceIds.id.iv_mouse_middle) {
                keyCode = "MM";
                keyValue = 513;
                type = 10;
                x = 108;
                y = 108;
            } else if (v.getId() == ResourceIds.id.iv_mouse_left) {
                keyCode = "ML";
                keyValue = 512;
                type = 8;
                x = 108;
                y = 108;
            } else if (v.getId() == ResourceIds.id.iv_mouse_right) {
                keyCode = "MR";
                keyValue = 514;
                type = 9;
                x = 108;
                y = 108;
            } else if (v.getId() == ResourceIds.id.iv_wheel_up) {
                keyCode = "WU";
                keyValue = 515;
                type = 11;
                x = 108;
                y = 108;
            } else if (v.getId() == ResourceIds.id.iv_wheel_down) {
                keyCode = "WD";
                keyValue = 515;
                type = 12;
                x = 108;
                y = 108;
            }
            if (TextUtils.isEmpty(keyCode)) {
                return;
            }
            sendKey(KeyboardDialog.this, keyCode, keyValue, type, x, y);
        }
    };


    /**
     * @param comboRestricted 是否以组合键模式收集按键
     */
    public KeyboardDialog(@NonNull Context context, boolean comboRestricted, ResultListener listener) {
        super(context, ResourceIds.style.dialog_theme);
        this.listener = listener;
        this.comboRestricted = comboRestricted;
        keys = new ArrayList<>();
        View root = LayoutInflater.from(getContext()).inflate(ResourceIds.layout.dialog_keyboard, null, false);
        setContentView(root);
        TextView backView = root.findViewById(ResourceIds.id.tv_back);
        backView.setText("< 返回");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (comboRestricted) {
            root.findViewById(ResourceIds.id.layout_combo).setVisibility(View.VISIBLE);
        }

        bindViews(root);

        viewPager = root.findViewById(ResourceIds.id.view_pager);
        firstTab = root.findViewById(ResourceIds.id.tv_tab_first);
        secondTab = root.findViewById(ResourceIds.id.tv_tab_second);
        thirdTab = root.findViewById(ResourceIds.id.tv_tab_third);
        indicator = root.findViewById(ResourceIds.id.view_indicator);
        tabRow = root.findViewById(ResourceIds.id.layout_tabs);
        indicatorParams = (FrameLayout.LayoutParams) indicator.getLayoutParams();
        pages = new ArrayList<>();
        pages.add(createPage(0));
        pages.add(createPage(1));
        pages.add(createControlPage());
        viewPager.setAdapter(new PageAdapter(pages));
        HmVirKeyboardLayout virtualKeyboardLayout = root.findViewById(ResourceIds.id.keyboard_layout);
        bindPagerListeners();
        // Posted so that it runs after layout, when tabRow.getLeft() is known. The margin is the
        // tab row's left edge plus 21dp: with a left of 40px at density 2, that is 40 + 42 = 82px,
        // stored as baseMargin.
        indicator.post(new Runnable() {
            @Override
            public void run() {
                getIndicatorParams(KeyboardDialog.this).leftMargin=getTabRow(KeyboardDialog.this).getLeft()+ UiUtils.dpToPx(21,getContext());
                setBaseMargin(KeyboardDialog.this,getIndicatorParams(KeyboardDialog.this).leftMargin);
                getIndicator(KeyboardDialog.this).setLayoutParams(getIndicatorParams(KeyboardDialog.this));
            }
        });

    }

    /**
     * Static accessors through which the anonymous listeners and the posted Runnable reach this
     * dialog's fields.
     */
    public static FrameLayout.LayoutParams getIndicatorParams(KeyboardDialog keyboardDialog) {
        return keyboardDialog.indicatorParams;
    }

    public static LinearLayout getTabRow(KeyboardDialog keyboardDialog) {
        return keyboardDialog.tabRow;
    }

    public static int getBaseMargin(KeyboardDialog keyboardDialog) {
        return keyboardDialog.baseMargin;
    }

    /**
     * Assigns the value and returns it as stored.
     */
    public static int setBaseMargin(KeyboardDialog keyboardDialog,int i) {
        keyboardDialog.baseMargin = i;
        return keyboardDialog.baseMargin;
    }

    public static View getIndicator(KeyboardDialog keyboardDialog) {
        return keyboardDialog.indicator;
    }

    public static void sendKey(KeyboardDialog keyboardDialog, String keyCode, int keyValue, int type, int x, int y) {
        keyboardDialog.dispatchKey(keyCode, keyValue, type, x, y);
    }


    public static String getTag(KeyboardDialog keyboardDialog) {
        return keyboardDialog.tag2;
    }

    public static ViewPager getViewPager(KeyboardDialog keyboardDialog) {
        return keyboardDialog.viewPager;
    }

    /**
     * Wraps a keyboard layout in a FrameLayout. keyboardType is passed unchanged to setup,
     * together with the shared virtualKeyListener.
     */
    public View createPage(int keyboardType) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        HmVirKeyboardLayout keyboardLayout = new HmVirKeyboardLayout(getContext());
        frameLayout.addView(keyboardLayout);
        keyboardLayout.setup(keyboardType, virtualKeyListener);
        return frameLayout;
    }

    /**
     * All seven image views share keyClickListener, which tells them apart by view id.
     */
    public final View createControlPage() {
        View v = LayoutInflater.from(getContext()).inflate(ResourceIds.layout.page_special_keys, null, false);
        ((ImageView) v.findViewById(ResourceIds.id.iv_wasd)).setOnClickListener(keyClickListener);
        ((ImageView) v.findViewById(ResourceIds.id.iv_arrows)).setOnClickListener(keyClickListener);
        ((ImageView) v.findViewById(ResourceIds.id.iv_mouse_middle)).setOnClickListener(keyClickListener);
        ((ImageView) v.findViewById(ResourceIds.id.iv_mouse_left)).setOnClickListener(keyClickListener);
        ((ImageView) v.findViewById(ResourceIds.id.iv_mouse_right)).setOnClickListener(keyClickListener);
        ((ImageView) v.findViewById(ResourceIds.id.iv_wheel_up)).setOnClickListener(keyClickListener);
        ((ImageView) v.findViewById(ResourceIds.id.iv_wheel_down)).setOnClickListener(keyClickListener);
        return v;
    }

    /**
     * Combo mode keeps at most three keys, so a fourth pick replaces the third. The direct path
     * always sends a payload with exactly one entry, sized by the x and y the caller passed.
     */
    public final void dispatchKey(String keyCode, int keyValue, int type, int x, int y) {
        if (comboRestricted) {
            if (keys.size() >= 3) {
                // 最多 3 个槽位；已满时移除最后一项，让用户可以继续替换最后一个输入。
                keys.remove(2);
            }
            keys.add(new KeyItem.KeyEntry(keyCode, keyValue));
            refreshSlots();
        } else if (listener != null) {
            KeyItem payload = createPayload(x, y, type);
            payload.getKeys().add(new KeyItem.KeyEntry(keyCode, keyValue));
            listener.onResult(payload);
            dismiss();
        }
    }

    /**
     * Serves the views built in the constructor instead of inflating new ones. Each view is its
     * own key object, which is why isViewFromObject compares by identity. destroyItem only
     * detaches a view, and the list keeps it, so the same view is added again when its page comes
     * back. A null list gives a count of 0.
     */
    public class PageAdapter extends PagerAdapter {

        public List<View> views;

        public PageAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views == null ? 0 : views.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(views.get(position));
        }
    }

    /**
     * Each tab is assumed to be 82dp wide. The margin is baseMargin + (position + offset) * 82dp,
     * so the indicator slides smoothly between tabs: with a base of 82px at density 2, position 0
     * and offset 0.5, it is 82 + 0.5 * 164 = 164px. Every callback is logged.
     */
    public final void bindPagerListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                SdkLog.info(getTag(KeyboardDialog.this), "onPageScrolled = " + position + ";" + positionOffset + ";" + positionOffsetPixels);
                getIndicatorParams(KeyboardDialog.this).leftMargin=(int) (getBaseMargin(KeyboardDialog.this)+(position+positionOffset)* UiUtils.dpToPx(82,getContext()));
                getIndicator(KeyboardDialog.this).setLayoutParams(getIndicatorParams(KeyboardDialog.this));
            }

            @Override
            public void onPageSelected(int position) {
                SdkLog.info(getTag(KeyboardDialog.this), "onPageSelected = " + position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                SdkLog.info(getTag(KeyboardDialog.this), "onPageScrollStateChanged = " + state);
            }
        });
        // The tabs select pages 0, 1 and 2 in the order the pages were added to pages.
        firstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewPager(KeyboardDialog.this).setCurrentItem(0);
            }
        });
        secondTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewPager(KeyboardDialog.this).setCurrentItem(1);
            }
        });
        thirdTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewPager(KeyboardDialog.this).setCurrentItem(2);
            }
        });
    }
}

/*
 * TextureView holding virtual keys that turns touches on those keys into key, stick and mouse
 * events and draws edit guides on a background thread. updateKeys fills keyList from a layout and
 * rebuilds elements through LayoutManager. The built keys report back through touchListener, which
 * dispatches to the abstract send methods that subclasses implement. showOperator turns on edit
 * mode through the static LayoutManager.paused flag and shows a panel whose operateListener saves,
 * resets, exits, adds or deletes keys. The draw thread starts when the surface becomes available
 * and ends when drawing is cleared; elements, keyList, virType and canvas are shared between
 * threads under lock.
 */
package com.privilin.hmcp.virtual.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.ViewGroup;

import app.util.SdkLog;

import java.util.ArrayList;
import java.util.List;

import app.input.LayoutManager;

import app.keymap.KeyItem;

import app.listener.HandleListener;


import app.handle.OverlayKey;

import proto.ControllerInput;

public abstract class HmBaseVirtualTextureView extends TextureView {

    public final String tag = this.getClass().getSimpleName();

    /**
     * 控制画图循环
     */
    public boolean drawing;

    /**
     * 1 selects the keyboard layout and any other value the Xbox layout in the panel callbacks. It
     * is also passed to LayoutManager when views are built and to the panel.
     */
    public int virType;

    /**
     * 画布
     */
    public Canvas canvas;

    /**
     * 画图线程
     */
    public Thread drawThread;

    /**
     * Guards elements, keyList, canvas and virType between the draw thread and the panel and
     * layout callbacks.
     */
    public final Object lock = new Object();

    /**
     * Views built from keyList; onKeyChosen, onDelete and updateKeys change both lists together so
     * they stay paired.
     */
    public List<OverlayKey> elements;

    public HmVirtualOperatorView operatorView;//操作面板

    public List<KeyItem> keyList;

    /**
     * Order W, S, A, D (and ↑, ↓, ← , → below) must match the indices 0 up, 1 down, 2 left, 3
     * right from getDirectionKeyCodes. Reordering would press the wrong keys.
     */
    public List<KeyItem.KeyEntry> wasdKeys;
    public List<KeyItem.KeyEntry> arrowKeys;

    /**
     * Bit flags: up 1, down 2, left 4, right 8; diagonals are sums, e.g. left-top 0x05 = 4|1,
     * right-bottom 0x0A = 8|2.
     */
    public static final int DIRECTION_UP = 0x01;    //上
    public static final int DIRECTION_DOWN = 0x02;  //下
    public static final int DIRECTION_LEFT = 0x04;  //左
    public static final int DIRECTION_LEFT_TOP = 0x05;  //左上
    public static final int DIRECTION_LEFT_BOTTOM = 0x06;  //左下
    public static final int DIRECTION_RIGHT = 0x08; //右
    public static final int DIRECTION_RIGHT_TOP = 0x09; //右上
    public static final int DIRECTION_RIGHT_BOTTOM = 0x0A; //右下

    public HmBaseVirtualTextureView(Context context) {
        super(context);
        // Every constructor calls init2, so the lists and surface listener exist before any
        // callback can reach them.
        init2();
    }

    public HmBaseVirtualTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init2();
    }

    public HmBaseVirtualTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init2();
    }


    public HandleListener touchListener = new HandleListener() {
        @Override
        public void onKeyClick(OverlayKey element) {
            // Clicks only select a key for editing while edit mode is on; during play they are
            // logged and ignored.
            if (!LayoutManager.paused) {
                SdkLog.error(tag, "now is not editMode");
                return;
            }
            if (operatorView != null) {
                operatorView.selectView(element);
            }
        }

        @Override
        public void onKeyEvent(int state, List<KeyItem.KeyEntry> keys, int model, int code) {
            SdkLog.debug(tag, "onBtnTouchEvent state =" + state + ";size=" + keys.size() + ";sourceType=" + model);
            for (KeyItem.KeyEntry key : keys) {
                // Model 0x01 sends each key through sendKey with code; any other model uses
                // sendSingleKey and code is unused.
                if (model == 0x01) {
                    sendKey(state, key, code);
                } else {
                    sendSingleKey(state, key);
                }

            }
        }

        @Override
        public void onHandleEvent(int state, List<KeyItem.KeyEntry> keys, int model, int type, int direction, int lastDirection, float percentageX, float percentageY) {
            SdkLog.debug(tag, "onRockerTouchEvent :" + keys.size() + ";" + type + ";" + percentageX + ";" + percentageY);
            // Types 6 and 7 emulate directions with key presses, 3 sends one direction code, and 4
            // or 5 pass the type itself as the key to sendRockerEvent. Any other type is ignored.
            switch (type) {
                case 0x06://wasd keys
                case 0x07:
                    sendStickKeyEvents(state, keys, direction, lastDirection, type);
                    break;
                case 0x03: //方向轮盘
                    sendStickDirection(state, keys, direction);
                    break;
                case 0x04://摇杆
                case 0x05://摇杆
                    sendRockerEvent(state, type, percentageX, percentageY);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onMoveEvent(int state, int key, int mouseX, int mouseY, int code) {
            ControllerInput.ControllerMapping.ControllerSlot slot = null;
            // Keys 8, 9 and 10 are the left, right and middle buttons. Any other key value is
            // logged and dropped, even for a move.
            switch (key) {
                case 8:
                    slot = ControllerInput.ControllerMapping.ControllerSlot.OP_MOUSE_BUTTON_LEFT;
                    break;
                case 9:
                    slot = ControllerInput.ControllerMapping.ControllerSlot.OP_MOUSE_BUTTON_RIGHT;
                    break;
                case 10:
                    slot = ControllerInput.ControllerMapping.ControllerSlot.OP_MOUSE_BUTTON_MIDDLE;
                    break;
            }
            if (slot == null) {
                SdkLog.error(tag, "onMouseTouchEvent error = " + key);
                return;
            }

            // Movement replaces the button slot only after the key was a valid button; e.g. key 9
            // with state 2 sends OP_MOUSE_MOV.
            if (state == 2) {//鼠标移动
                slot = ControllerInput.ControllerMapping.ControllerSlot.OP_MOUSE_MOV;
            }
            sendMouseEvent(state, mouseX, mouseY, slot);
        }
    };


    public final HmVirtualOperatorView.OperateListener operateListener = new HmVirtualOperatorView.OperateListener() {
        @Override
        public void onSave() {
            // Saves the edited keyList, leaves edit mode, then rebuilds from LayoutManager's
            // layout for the current type. updateKeys takes lock again inside, which Java monitors
            // allow on the same thread.
            synchronized (lock) {
                LayoutManager.getInstance().saveLayout(keyList, virType, getContext());
                LayoutManager.paused = false;
                if (virType == 1) {
                    updateKeys(LayoutManager.getInstance().getKeyboardLayout(), 1);
                } else {
                    updateKeys(LayoutManager.getInstance().getXboxLayout(), 0);
                }
            }
        }


        @Override
        public void onReset() {
            // Deletes the local layout for the current type and reloads. paused is left unchanged,
            // so edit mode stays on.
            if (virType == 1) {
                LayoutManager.getInstance().deleteLocalKeyboardLayout(getContext());
                updateKeys(LayoutManager.getInstance().getKeyboardLayout(), 1);
            } else {
                LayoutManager.getInstance().deleteLocalXboxLayout(getContext());
                updateKeys(LayoutManager.getInstance().getXboxLayout(), 0);
            }
        }


        @Override
        public void onExit() {
            // Leaves edit mode; keyList is cleared and refilled from LayoutManager, so changes
            // held only in keyList are dropped.
            LayoutManager.paused = false;
            if (virType == 1) {
                updateKeys(LayoutManager.getInstance().getKeyboardLayout(), 1);
            } else {
                updateKeys(LayoutManager.getInstance().getXboxLayout(), 0);
            }
        }

        @Override
        public void onKeyChosen(KeyItem item) {
            synchronized (lock) {
                // The new view and its bean are added together, so elements and keyList stay
                // paired; onDelete removes both the same way.
                OverlayKey rotatableElement = LayoutManager.getInstance().createView(item, getContext(), touchListener, virType);
                elements.add(rotatableElement);
                keyList.add(rotatableElement.getViewBean());
            }
        }

        @Override
        public void onDelete(OverlayKey element) {
            synchronized (lock) {
                elements.remove(element);
                keyList.remove(element.getViewBean());
            }
        }


    };


    /**
     * Returns early only when a panel exists and edit mode is already on. paused is the static
     * LayoutManager flag shared by every instance. The panel is built once from config; later
     * calls reuse it and ignore config. It is attached only when the parent is a ViewGroup.
     */
    public void showOperator(final Context config) {
        if (operatorView != null && LayoutManager.paused) {
            SdkLog.error(tag, "now it's editing model already");
            return;
        }

        LayoutManager.paused = true;

        if (operatorView == null) {//弹出菜单
            operatorView = new HmVirtualOperatorView(config);
            operatorView.setOperateListener(operateListener);
            if (getParent() instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) getParent();
                viewGroup.addView(operatorView);
            }

        }

        // The type is pushed on every call, so a reused panel follows the layout type currently
        // shown.
        operatorView.setVirType(virType);
        operatorView.setVisibility(VISIBLE);

    }

    public void init2() {
        elements = new ArrayList<>();
        keyList = new ArrayList<>();
        SdkLog.info(tag, "HmBaseVirtualSurface init()");
        drawing = false;
        // The draw thread is started only once this listener reports the surface as available.
        setSurfaceTextureListener(surfaceListener);

        wasdKeys = new ArrayList<>();
        wasdKeys.add(new KeyItem.KeyEntry("W", 87));
        wasdKeys.add(new KeyItem.KeyEntry("S", 83));
        wasdKeys.add(new KeyItem.KeyEntry("A", 65));
        wasdKeys.add(new KeyItem.KeyEntry("D", 68));
        arrowKeys = new ArrayList<>();
        arrowKeys.add(new KeyItem.KeyEntry("↑", 38));
        arrowKeys.add(new KeyItem.KeyEntry("↓", 40));
        arrowKeys.add(new KeyItem.KeyEntry("←", 37));
        arrowKeys.add(new KeyItem.KeyEntry("→", 39));
    }

    /**
     * surfaceTexture生命周期监听
     */
    public TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
                                                int width, int height) {

        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            SdkLog.info(tag, "drawSurface createDrawThread");
            // drawing must be true before start or the loop exits at once. The null check keeps a
            // second thread from starting; the destroy callback clears the reference so the next
            // surface gets a new thread.
            drawing = true;
            if (drawThread == null) {
                createDrawThread();
                drawThread.start();
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Taking lock means no frame is being drawn while drawing is cleared, and the old
            // thread ends at its next check. Returning true tells TextureView to release the
            // SurfaceTexture itself.
            synchronized (lock) {
                SdkLog.info(tag, "drawSurface surfaceDestroyed");
                drawing = false;
                if (drawThread != null) {
                    drawThread = null;
                }
            }
            return true;
        }
    };

    /**
     * Each item goes through copy() and null results are skipped. An empty list clears every key,
     * and the views are rebuilt for the given type.
     */
    public void updateKeys(List<KeyItem> keyItems, int type) {

        synchronized (lock) {
            keyList.clear();
            for (KeyItem element : keyItems) {
                KeyItem item = element.copy();
                if (item != null) {
                    keyList.add(item);
                }
            }
            virType = type;
            if (operatorView != null) {
                operatorView.setVirType(virType);
            }

            elements.clear();
            elements.addAll(LayoutManager.getInstance().createViews(keyList, getContext(), touchListener, type));
        }

    }

    //按键
    public abstract void sendKey(int state, KeyItem.KeyEntry key, int model);

    //手柄
    public abstract void sendRockerEvent(int state, int key, float x, float y);

    public abstract void sendMouseEvent(int state, int x, int y, ControllerInput.ControllerMapping.ControllerSlot slot);

    public abstract void sendSingleKey(int state, KeyItem.KeyEntry key);


    /**
     * Only null keys is rejected; its contents are unused. Example: direction 400 sends LEFT_TOP,
     * code 0x05. Any value outside 100 to 800, including 0, falls back to UP.
     */
    public final void sendStickDirection(int state, List<KeyItem.KeyEntry> keys, int direction) {

        if (keys == null) {
            SdkLog.error(tag, "send stick direction error  keys size < 4");
            return;
        }
        // 轮盘方向区域：100 右 ... 800 右下，逆时针
        switch (direction) {
            case 100: //右
                sendSingleKey(state, new KeyItem.KeyEntry("RIGHT", DIRECTION_RIGHT));
                break;
            case 200: //右上
                sendSingleKey(state, new KeyItem.KeyEntry("RIGHT_TOP", DIRECTION_RIGHT_TOP));
                break;
            case 300: //上
                sendSingleKey(state, new KeyItem.KeyEntry("UP", DIRECTION_UP));
                break;
            case 400: //左上
                sendSingleKey(state, new KeyItem.KeyEntry("LEFT_TOP", DIRECTION_LEFT_TOP));
                break;
            case 500: //左
                sendSingleKey(state, new KeyItem.KeyEntry("LEFT", DIRECTION_LEFT));
                break;
            case 600: //左下
                sendSingleKey(state, new KeyItem.KeyEntry("LEFT_BOTTOM", DIRECTION_LEFT_BOTTOM));
                break;
            case 700: //下
                sendSingleKey(state, new KeyItem.KeyEntry("DOWN", DIRECTION_DOWN));
                break;
            case 800: //右下
                sendSingleKey(state, new KeyItem.KeyEntry("RIGHT_BOTTOM", DIRECTION_RIGHT_BOTTOM));
                break;
            default:
                sendSingleKey(state, new KeyItem.KeyEntry("UP", DIRECTION_UP));
                break;
        }

    }


    /**
     * 返回方向对应的按键下标（0 上, 1 下, 2 左, 3 右）
     */
    public final int[] getDirectionKeyCodes(int direction) {
        switch (direction) {
            case 100: //右
                return new int[]{3};
            case 200: //右上
                return new int[]{3, 0};
            case 300: //上
                return new int[]{0};
            case 400: //左上
                return new int[]{2, 0};
            case 500: //左
                return new int[]{2};
            case 600: //左下
                return new int[]{2, 1};
            case 700: //下
                return new int[]{1};
            case 800: //右下
                return new int[]{3, 1};
            default:
                return new int[0];
        }
    }

    /**
     * 发送方向轮盘的按键事件
     */
    public final void sendStickKeyEvents(int state, List<KeyItem.KeyEntry> keys, int direction, int lastDirection, int type) {
        List<KeyItem.KeyEntry> dirKeys;
        // Type 7 uses the arrow keys and every other type, including 6, uses WASD.
        if (type == 7) {//方向键
            dirKeys = arrowKeys;
        } else {
            dirKeys = wasdKeys;
        }
        // Any state other than 0 releases only the keys of the current direction; lastDirection is
        // ignored then.
        if (state == 0) {
            // 先释放上一个方向的按键，再按下新方向的按键
            int[] lastIndices = getDirectionKeyCodes(lastDirection);
            for (int index : lastIndices) {
                sendKey(1, dirKeys.get(index), type);
            }
            int[] keyIndices = getDirectionKeyCodes(direction);
            for (int index : keyIndices) {
                sendKey(0, dirKeys.get(index), type);
            }
        } else {
            int[] keyIndices = getDirectionKeyCodes(direction);
            for (int index : keyIndices) {
                sendKey(1, dirKeys.get(index), type);
            }
        }
    }

    /**
     * The value goes to LayoutManager even when elements is null. It is then applied to each
     * existing key.
     */
    public void setTransparency(float transparency) {

        LayoutManager.getInstance().updateTransparency(transparency);

        if (elements == null) return;

        for (OverlayKey element : elements) {
            element.applyAlpha(transparency);
        }
    }


    public void handleTouch(MotionEvent event) {
        if (getVisibility() == GONE) {//没有虚拟按键显示，无需处理
            return;
        }
        // In edit mode, touches on the panel's own controls do not reach the keys.
        if (operatorView != null && LayoutManager.paused) {//编辑中
            boolean isIn = operatorView.isInsideControls(event);
            if (isIn) {
                return;
            }
        }
        boolean down_handle = false;
        // 分发事件，编辑模式下只处理一个有效按钮
        for (OverlayKey element : elements) {
            boolean canHandle = element.canHandleTouch(event);
            if (canHandle && event.getAction() == MotionEvent.ACTION_DOWN) {
                down_handle = true;
            }
            if (canHandle && LayoutManager.paused) {
                break;
            }
        }
        // A down press on empty space while editing clears the selection.
        if (operatorView != null && LayoutManager.paused &&
                event.getAction() == MotionEvent.ACTION_DOWN && !down_handle) {
            operatorView.selectView(null);//隐藏菜单
        }

    }


    /**
     * Only creates the thread; the surface callback starts it. Each pass sleeps 10 ms, so frames
     * come at most about 100 per second.
     */
    public final void createDrawThread() {
        drawThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("HmDrawVirtualThread");
                SdkLog.info(tag, "HmDrawVirtualThread start");
                while (drawing) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (lock) {
                        try {
                            // Checked again under lock, because a destroy between the sleep and
                            // taking lock must end the loop before the canvas is locked.
                            if (!drawing) {
                                return;
                            }
                            canvas = lockCanvas();
                            // Clears the previous frame to fully transparent so only this frame's
                            // guide lines remain.
                            canvas.drawColor(0, PorterDuff.Mode.CLEAR);

                            for (OverlayKey element : elements) {
                                if (!drawing) {
                                    return;
                                }
                                element.setGuideTargets(elements);
                                element.drawEditLines(canvas);
                            }
                        } catch (Throwable e) {
                            // Errors are only logged; the loop keeps running while drawing is true
                            // and still posts the canvas in finally.
                            SdkLog.error(tag, "HmDrawVirtualThread draw error :" + e.getMessage());

                        } finally {
                            try {
                                if (canvas != null) {
                                    unlockCanvasAndPost(canvas);
                                }
                            } catch (Exception e) {
                                SdkLog.error(tag, "HmDrawVirtualThread unlock canvas error");
                            }
                        }
                    }
                }
                SdkLog.info(tag, "HmDrawVirtualThread end");
            }
        });
    }


}

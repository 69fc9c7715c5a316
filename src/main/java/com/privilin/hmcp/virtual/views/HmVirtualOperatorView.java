/*
 * Builds the floating edit panel for the on-screen key overlay and reports the user's choices
 * through OperateListener. Construction inflates the panel, adds a small toggle handle below it,
 * and wires the button, seek bar and text listeners. selectView moves edit mode from one
 * OverlayKey to another and fills the scale bar and label field from its KeyItem. While a key is
 * selected, slider drags and text edits write straight back to it, and hideEditor clears the
 * selection and restores the panel. isInsideControls lets the host decide whether a down touch
 * belongs to the panel, and the handle slides the panel by animating its top margin.
 */
package com.privilin.hmcp.virtual.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.config2.ResourceIds;
import app.controls.BaseControlDialog;
import app.controls.GamepadDialog;
import app.controls.KeyboardDialog;
import app.controls.MessageDialog;
import app.handle.OverlayKey;
import app.input.UiUtils;
import app.util.SdkLog;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.Nullable;

import app.keymap.KeyItem;

/**
 * 功能描述:虚拟键盘编辑界面
 */

public class HmVirtualOperatorView extends LinearLayout {

	public OperateListener operateListener;
	/**
	 * True once the handle has slid the panel up by offset; hideEditor resets it to false without
	 * animating.
	 */
	public boolean collapsed;
	/**
	 * Set while a slide animation runs so that handle taps are ignored until it ends or is
	 * cancelled.
	 */
	public boolean animating;
	public ImageView toggleHandle;
	public LinearLayout contentLayout;
	public LinearLayout.LayoutParams contentParams;
	/**
	 * Slide distance in pixels (83dp, converted in initView), also used as the height of the band
	 * that isInsideControls checks.
	 */
	public int offset = 0;
	public RelativeLayout panelLayout;
	public TextView toolButton, editButton, saveButton, exitButton, hintView,
			deleteButton, resetButton, infoView, percentView;
	public View divider;
	public EditText editText;
	public SeekBar seekBar;
	/**
	 * Key currently in edit mode, or null; the seek bar and text watcher only write to it when it
	 * is non-null.
	 */
	public OverlayKey selectedView;
	public final String tag = getClass().getSimpleName();
	/**
	 * Top-row buttons, hit-tested whenever the panel is expanded; secondaryViews are only tested
	 * while contentLayout is visible.
	 */
	public List<View> primaryViews = new ArrayList<>();
	public List<View> secondaryViews = new ArrayList<>();
	/**
	 * A value of 1 opens keyboard dialogs for adding and editing keys; any other value opens
	 * gamepad dialogs.
	 */
	public int virType;

	/**
	 * One handler is shared by all six panel buttons and dispatches on view id. Exit, save, reset
	 * and delete first ask for confirmation in a MessageDialog and act only when it is accepted.
	 */
	public OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(getContext()==null){
				SdkLog.error(tag,"top act null");
				return;
			}
			if (v.getId() == ResourceIds.Id.exitButton) {
				new MessageDialog(getContext(), "确定要退出编辑页面？", new OnClickListener() {
					@Override
					public void onClick(View v) {
						setVisibility(View.GONE);
						// Hiding the editor takes the selected key out of edit mode before the
						// listener hears about the exit.
						hideEditor();
						if (operateListener != null) {
							operateListener.onExit();
						}
					}
				}).show();
			} else if (v.getId() == ResourceIds.Id.addKeyButton) {
				if (virType == 1) {
					// The add path passes false as the dialog flag and the edit path passes true;
					// both hand the chosen KeyItem to onKeyChosen.
					new KeyboardDialog(getContext(), false, new BaseControlDialog.ResultListener() {
						@Override
						public void onResult(KeyItem entity) {
							if (operateListener != null) {
								operateListener.onKeyChosen(entity);
							}
						}
					}).show();
				} else {
					new GamepadDialog(getContext(), false, new BaseControlDialog.ResultListener() {
						@Override
						public void onResult(KeyItem entity) {
							if (operateListener != null) {
								operateListener.onKeyChosen(entity);
							}
						}
					}).show();
				}
			} else if (v.getId() == ResourceIds.Id.saveButton) {
				new MessageDialog(getContext(), "保存当前方案并返回游戏？", new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (operateListener != null) {
							operateListener.onSave();
							setVisibility(View.GONE);
							hideEditor();
						}
					}
				}).show();
			} else if (v.getId() == ResourceIds.Id.resetButton) {
				new MessageDialog(getContext(), "确定要恢复默认方案？", new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (operateListener != null) {
							operateListener.onReset();
							hideEditor();
						}
					}
				}).show();
			} else if (v.getId() == ResourceIds.Id.deleteButton) {
				new MessageDialog(getContext(), "确定删除此按钮吗？", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Delete needs a selection; with none, accepting the confirmation does
						// nothing.
						if (operateListener != null && selectedView != null) {
							operateListener.onDelete(selectedView);
							hideEditor();
						}
					}
				}).show();
			} else if (v.getId() == ResourceIds.Id.editKeyButton) {
				if (virType == 1) {
					new KeyboardDialog(getContext(), true, item -> onKeyboardKey(item)).show();
				} else {
					new GamepadDialog(getContext(), true, item -> onGamepadKey(item)).show();
				}
			}
		}

		private void onGamepadKey(KeyItem entity) {
			if (operateListener != null) {
				operateListener.onKeyChosen(entity);
			}
		}

		private void onKeyboardKey(KeyItem entity) {
			if (operateListener != null) {
				operateListener.onKeyChosen(entity);
			}
		}
	};

	/**
	 * Loads a key's settings into the editor: its scale into the seek bar and, for key types below
	 * 3, its label into the text field; other types hide the field and its divider.
	 */
	public final void updateInfo(KeyItem vb) {
		// seek bar range 0..150 maps to scale 50%..200%
		int scaleProgress = Math.max((int) (vb.getScale() * 100 - 50), 0);
		// Set from code, so onProgressChanged sees fromUser false: the percent label updates but
		// the key is not rescaled.
		seekBar.setProgress(scaleProgress);
        if (vb.getKeyType() <   3 ) {
			editText.setVisibility(VISIBLE);
			divider.setVisibility(VISIBLE);
			if (vb.getKeyText().isEmpty()) {
				editText.setText("");
			} else {
				// setText fires the TextWatcher, and because selectView assigns selectedView
				// before calling this method, the same text is written back to the key.
				editText.setText(vb.getKeyText());
			}

		} else {
			editText.setVisibility(GONE);
			divider.setVisibility(GONE);

		}
	}

	/**
	 * Only down events above offset plus the handle's height are checked; anything else returns
	 * false. The handle always counts, the top buttons count only when the panel is not collapsed,
	 * and the edit controls count only when contentLayout is also visible.
	 */
	public boolean isInsideControls(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getY() < offset + toggleHandle.getHeight()) {
			float x = event.getX();
			float y = event.getY();
			if (UiUtils.pointInRect(x, y, getViewRect(toggleHandle))) {
				return true;
			}
			if (!collapsed) {
				for (View v : primaryViews) {
					if (UiUtils.pointInRect(x, y, getViewRect(v))) {
						return true;
					}
				}
				if (contentLayout.getVisibility() == VISIBLE) {
					for (View v : secondaryViews) {
						if (UiUtils.pointInRect(x, y, getViewRect(v))) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public final int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
	}

	public HmVirtualOperatorView(Context context) {
		super(context);
		initView();
	}

	public HmVirtualOperatorView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HmVirtualOperatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}


	/**
	 * Shifts a child's bounds by this view's left edge for hit testing. Children of contentLayout
	 * are also shifted by contentLayout's own left and top, because their positions are relative
	 * to it.
	 */
	public final Rect getViewRect(View view) {
		Rect rect;
		if (view.getParent() != contentLayout) {
			rect = new Rect(getLeft() + view.getLeft(), view.getTop(), getLeft() + view.getLeft() + view.getWidth(), view.getTop() + view.getHeight());
		} else {
			rect = new Rect(getLeft() + view.getLeft() + contentLayout.getLeft(), view.getTop() + contentLayout.getTop(), getLeft() + view.getLeft() + view.getWidth() + contentLayout.getLeft(),
					contentLayout.getTop() + view.getTop() + view.getHeight());
        }
        return rect;
    }

	/**
	 * findViews must run first, since it creates the seek bar and handle used below. Range 0..150
	 * with progress 50 means a 100% scale, and it is set before the listener is bound.
	 */
	public final void initView() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		offset = dpToPx(83);
		findViews();
		seekBar.setMax(150);
		seekBar.setProgress(50);
		bindListeners();
	}

	public final void bindListeners() {
		exitButton.setOnClickListener(clickListener);
		toolButton.setOnClickListener(clickListener);
		resetButton.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);
		editButton.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (selectedView != null && fromUser) {
					// Progress is shifted by 50 and divided by 100, so a drag to 70 sets scale 1.2
					// and 150 sets 2.0.
					selectedView.setScaleFactor(1.0f * (progress + 50) / 100);
				}
				percentView.setText(progress + 50 + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});


		// Taps during a slide are dropped. Otherwise the panel slides between margin 0 and -offset
		// and the arrow icon swaps; collapsed flips right away, not when the animation finishes.
		toggleHandle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (animating) {
					return;
				}
				if (!collapsed) {
					animateContent(0, -offset);
					toggleHandle.setImageResource(ResourceIds.Image.expandArrow);
					collapsed = true;
				} else {
					animateContent(-offset, 0);
					toggleHandle.setImageResource(ResourceIds.Image.collapseArrow);
					collapsed = false;
				}
			}
		});

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Every change, including setText from updateInfo, is copied to the selected key,
				// and an empty field stores an empty label.
				if(selectedView==null){
					return;
				}
				if (editable != null && !editable.toString().isEmpty()) {
					selectedView.setKeyText(editable.toString());
				} else {
					selectedView.setKeyText("");
				}
			}
		});
	}

	public final void findViews() {
		// Inflated against this view without attaching, so the panel gets LinearLayout params from
		// this layout before addView.
		panelLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.operatorPanel, this, false);
		toolButton = panelLayout.findViewById(ResourceIds.Id.addKeyButton);
		editButton = panelLayout.findViewById(ResourceIds.Id.editKeyButton);
		exitButton = panelLayout.findViewById(ResourceIds.Id.exitButton);
		saveButton = panelLayout.findViewById(ResourceIds.Id.saveButton);
		hintView = panelLayout.findViewById(ResourceIds.Id.hintText);
		editText = panelLayout.findViewById(ResourceIds.Id.keyNameInput);
		divider = panelLayout.findViewById(ResourceIds.Id.keyNameDivider);
		deleteButton = panelLayout.findViewById(ResourceIds.Id.deleteButton);
		resetButton = panelLayout.findViewById(ResourceIds.Id.resetButton);
		infoView = panelLayout.findViewById(ResourceIds.Id.infoText);
		seekBar = panelLayout.findViewById(ResourceIds.Id.scaleSeekBar);
		contentLayout = panelLayout.findViewById(ResourceIds.Id.editPanel);
		percentView = panelLayout.findViewById(ResourceIds.Id.scaleText);


		addView(panelLayout);
		// The cast relies on that inflate call; animateContent and hideEditor edit this object's
		// topMargin in place and reapply it.
		contentParams = (LinearLayout.LayoutParams) panelLayout.getLayoutParams();

		// Added after the panel, so in this vertical layout the handle sits below it and moves
		// with the panel's top margin.
		toggleHandle = new ImageView(getContext());
		toggleHandle.setScaleType(ImageView.ScaleType.FIT_XY);
		toggleHandle.setLayoutParams(new LayoutParams(dpToPx(48),dpToPx(12)));
		toggleHandle.setBackgroundColor(Color.parseColor("#88000000"));
		int vPadding = dpToPx(3);
		int hPadding = dpToPx(17);
		toggleHandle.setPadding(hPadding, vPadding, hPadding, vPadding);
		toggleHandle.setImageResource(ResourceIds.Image.collapseArrow);
		addView(toggleHandle);

		// These two lists are what isInsideControls hit-tests.
		primaryViews.add(toolButton);
		primaryViews.add(editButton);
		primaryViews.add(saveButton);
		primaryViews.add(exitButton);
		primaryViews.add(resetButton);

		secondaryViews.add(seekBar);
		secondaryViews.add(editText);
		secondaryViews.add(deleteButton);
	}

	public void setOperateListener(OperateListener operateListener) {
		this.operateListener = operateListener;
	}

	/**
	 * Returns to the idle state: margin back to 0 with no animation, collapsed cleared, hint
	 * shown, edit area hidden, and the selected key taken out of edit mode and dropped.
	 */
	public void hideEditor() {
		contentParams.topMargin = 0;
		panelLayout.setLayoutParams(contentParams);
		collapsed = false;
		hintView.setVisibility(VISIBLE);
		contentLayout.setVisibility(GONE);
		if (selectedView != null) {
			selectedView.exitEditMode();
			selectedView = null;
		}
	}

	/**
	 * Passing null clears the selection, and passing the current key again does nothing. Otherwise
	 * the old key leaves edit mode before the new one enters, so this call never leaves both in
	 * edit mode; the collapsed state is left as it is.
	 */
	public void selectView(OverlayKey selectView) {
		SdkLog.debug(tag, "selectVirtualView = " + selectView);
		if (selectView == null && selectedView == null) {
			return;
		}
		if (selectedView == selectView) {
			return;
		}
		if (selectedView != null) {
			selectedView.exitEditMode();
		}

		selectedView = selectView;
		if (selectedView != null) {
			selectedView.enterEditMode();
			updateInfo(selectedView.getViewBean());
			hintView.setVisibility(GONE);
			contentLayout.setVisibility(VISIBLE);
        } else {
            hintView.setVisibility(VISIBLE);
            contentLayout.setVisibility(GONE);
        }
    }

	/**
	 * Animates the panel's top margin from start to end over 200 ms, reapplying the params on each
	 * frame; animating is cleared on end or cancel.
	 */
	public final synchronized void animateContent(int start, int end) {
		animating = true;
		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				contentParams.topMargin = (int) animation.getAnimatedValue();
				panelLayout.setLayoutParams(contentParams);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				animating = false;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				animating = false;
			}
		});
		animator.start();
	}

	public void setVirType(int virType) {
		this.virType = virType;
	}

	/**
	 * Callbacks for the panel's decisions; save, reset and delete arrive only after the user
	 * confirms.
	 */
	public interface OperateListener {
        void onKeyChosen(KeyItem result);

		void onExit();

		void onDelete(OverlayKey vv);

		void onSave();

		void onReset();
	}
}

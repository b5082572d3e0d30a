/*
 * Bottom-docked dialog with an on-screen KeyboardView that edits the string finalCarno, capped at
 * 9 characters. builder() inflates the layout, starts on the province keyboard, wires the key
 * handler and creates the dialog. It must be called before show(), which does nothing until then.
 * Each key press edits the string and hands the whole current value to the listener, so the
 * listener sees every intermediate value rather than one final result.
 */
package com.evmetix.parking.zhangzhou.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evmetix.parking.zhangzhou.R;

public class CarnoInputDialog {
	private KeyboardView keyboardview;
	/**
	 * Starts empty, or holds the string passed to the second constructor, which later keys then
	 * extend or shorten.
	 */
	private String finalCarno = "";
	private final int maxLength = 9;
	private Context context;
	private Dialog dialog;
	private OnCarnoInputListener onCarnoInputListener;
	
	
	public interface OnCarnoInputListener{
		public void back(String carno);
	}
	
	public CarnoInputDialog(Context context,OnCarnoInputListener onCarnoInputListener){
		this.context=context;
		this.onCarnoInputListener = onCarnoInputListener;
		
	}
	
	public CarnoInputDialog(Context context,OnCarnoInputListener onCarnoInputListener,String carno){
		this.context=context;
		this.onCarnoInputListener = onCarnoInputListener;
		this.finalCarno = carno;
		
	}
	
	@SuppressLint({ "InflateParams", "InlinedApi" })
	public CarnoInputDialog builder(){
		View v=LayoutInflater.from(context).inflate(R.layout.widget_dialog_carno_input, null);
		keyboardview = (KeyboardView) v.findViewById(R.id.mykeyboardview);
		// Each keyboard switch in this class builds a fresh Keyboard from an R.layout resource.
		keyboardview.setKeyboard(new Keyboard(context, R.layout.widget_view_keycontent_province));
		keyboardview.setEnabled(true);
		keyboardview.setPreviewEnabled(true);
		keyboardview.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
			
			@Override
			public void swipeUp() {
					
			}
			
			@Override
			public void swipeRight() {
			}
			
			@Override
			public void swipeLeft() {
				
			}
			
			@Override
			public void swipeDown() {
				
			}
			
			@Override
			public void onText(CharSequence text) {
				
			}
			
			@Override
			public void onRelease(int primaryCode) {
				
			}
			
			@Override
			public void onPress(int primaryCode) {
				
			}
			
			@Override
			public void onKey(int primaryCode, int[] keyCodes) {
				// Cancel dismisses the dialog but still falls through to the listener call below
				// with the unchanged string.
				if (primaryCode == Keyboard.KEYCODE_CANCEL) {
					dialog.dismiss();
				} else if (primaryCode == Keyboard.KEYCODE_DELETE) {
					// Delete on an empty string changes nothing, but the listener is still called.
					if (finalCarno.length() > 0) {
						finalCarno = finalCarno.substring(0,
								finalCarno.length() - 1);
					}
				} else if (primaryCode == 5201314) {
					// Code 5201314 appends the two letters "WJ" rather than a single character.
					finalCarno+="WJ";
				} else if (primaryCode == 100000) {
					// Codes 100000 and 10086 only swap layouts, to the letter keyboard and back to
					// the province keyboard, and add nothing to the string.
					keyboardview.setKeyboard(new Keyboard(context,
							R.layout.widget_view_keycontent_abcs));
				} else if (primaryCode == 10086) {
					keyboardview.setKeyboard(new Keyboard(context,
							R.layout.widget_view_keycontent_province));
				} else {
					// Any other code is appended as one char; codes above 10000 also switch to the
					// letter keyboard, so the next key comes from that layout.
					finalCarno+=Character.toString((char) primaryCode);
					if (primaryCode > 10000) {
						keyboardview.setKeyboard(new Keyboard(
								context, R.layout.widget_view_keycontent_abcs));
					}
				}
				
				// Overlong input is cut to 9 characters: a tenth key leaves the first nine
				// unchanged, and "WJ" added at length 8 keeps only "W".
				if (finalCarno.length()>maxLength) {
					finalCarno = finalCarno.substring(0, maxLength);
				}
				// Called for every key, including cancel and layout switches; the listener must be
				// non-null.
				onCarnoInputListener.back(finalCarno);
			}		});
		dialog = new Dialog(context, R.style.CarnoInputDialogStyle);
		dialog.setContentView(v);
		Window win = dialog.getWindow();
		// Anchored bottom-left and given the full display width so the keyboard spans the screen.
		win.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager m =win.getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = win.getAttributes();
		p.width=d.getWidth();
		win.setAttributes(p);
		
		return this;
		
	}
	
	public void show(){
		if(dialog != null){
			dialog.show();
		}
	}
}

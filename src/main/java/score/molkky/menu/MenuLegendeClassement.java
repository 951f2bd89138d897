/*
 * A centred, frameless dialog fragment that only displays the menu_legende_classement layout, with
 * no interaction of its own; a touch outside it or the back key closes it.
 */
package score.molkky.menu;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import score.molkky.R;

public class MenuLegendeClassement extends DialogFragment {

	public static MenuLegendeClassement newInstance() {
		MenuLegendeClassement fragment = new MenuLegendeClassement();

		Bundle args = new Bundle();
		// An empty Bundle: the legend takes no parameters.
		fragment.setArguments(args);

		return fragment;
	}

	public MenuLegendeClassement() {
		setStyle(STYLE_NO_FRAME, R.style.fenetre);
		setCancelable(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null)
			getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//----positionnement de la fenetre
		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		// Same window setup as the other menus: centred, with the soft keyboard requested visible,
		// and closed by a touch outside.
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
		getDialog().setCanceledOnTouchOutside(true);

		//----recuperation des widgets de la fenetre
		View view = inflater.inflate(R.layout.menu_legende_classement, container, false);

		return view;
	}
}

/*
 * Stands in for a screen that needs a logged-in user. It shows a login prompt, puts the page title
 * on the host activity's title view, and opens LoginActivity on a button press. When login returns
 * RESULT_OK, it calls the host activity if that activity implements OnLoginListener.
 */
package com.jaldania.yymz.common;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.developer.user.LoginActivity;

/**
 * 未登录时代替需要登录的页面：提示用户登录，打开登录页，登录成功后通知宿主（OnLoginListener）重建页面
 */
public class LogoutFragment extends Fragment {
	/**
	 * Request code for LoginActivity; onActivityResult reacts only to this code.
	 */
	private static final int LOGIN = 1;
	private String title;

	/**
	 * 宿主实现：登录成功后调用
	 */
	public interface OnLoginListener {
		void onLogin();
	}

	/**
	 * 显示在标题栏上的页面名称
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_logout, container, false);
		// The title view belongs to the activity, not to this fragment's layout; if it is missing
		// or no title was set, the title is left alone. setTitle must be called before the view is
		// created to take effect.
		TextView textTitle = (TextView) getActivity().findViewById(R.id.textTitle);
		if (textTitle != null && title != null) {
			textTitle.setText(title);
		}
		view.findViewById(R.id.logout_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fragment's own startActivityForResult routes the result back to this
				// fragment's onActivityResult.
				startActivityForResult(new Intent(getActivity(), LoginActivity.class), LOGIN);
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled login, another request code, or a host without OnLoginListener all do
		// nothing.
		if (requestCode == LOGIN && resultCode == Activity.RESULT_OK && getActivity() instanceof OnLoginListener) {
			((OnLoginListener) getActivity()).onLogin();
		}
	}
}

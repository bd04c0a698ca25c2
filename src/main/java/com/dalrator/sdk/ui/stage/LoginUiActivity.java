/*
 * Provides a static gate that opens this screen when no user is logged in, plus the screen itself.
 * The screen reads the name and password and logs in on a background thread. On success it saves
 * the returned user and closes; on error it shows a toast.
 */
package com.dalrator.sdk.ui.stage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceLookup;

/** Logs the user in with name and password through the server. */
public class LoginUiActivity extends Activity {
	private EditText name, password;

	/** Opens the login when nobody is logged in; true then, and the caller stops. */
	public static boolean needLoginFromLoginActivity(Context context) {
		if (DalratorLoginAdapter.hasLogin())
			return false;
		context.startActivity(new Intent(context, LoginUiActivity.class));
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.getResourceId("R.layout.login_ui"));
		name = (EditText) findViewById(ResourceLookup.getResourceId("R.id.login_name"));
		password = (EditText) findViewById(ResourceLookup.getResourceId("R.id.login_password"));
		findViewById(ResourceLookup.getResourceId("R.id.login_btn")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed, but the password is sent exactly as typed.
				final String n = name.getText().toString().trim();
				final String p = password.getText().toString();
				// Either field empty shows the prompt to enter both, and no request is made.
				if (n.equals("") || p.equals("")) {
					tell("请输入用户名和密码");
					return;
				}
				new AsyncTask<Object, Object, String>() {
					@Override
					protected String doInBackground(Object... params) {
						// Runs off the main thread; a null answer means the login failed.
						return DalratorLoginAdapter.login(n, p);
					}

					@Override
					protected void onPostExecute(String user) {
						if (user == null) {
							tell("用户名或密码错误");
							return;
						}
						// The user is saved before finish, so the screen that returns finds
						// someone logged in.
						DalratorLoginAdapter.saveUserInfo(LoginUiActivity.this, user);
						tell("登录成功");
						finish();
					}
				}.execute();
			}
		});
	}

	private void tell(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Signs a user in through one of four social login buttons and, when the server has no account for
 * them, collects a nickname, phone number, a typed-back check code and policy consents to register
 * them. onCreate jumps straight to MainActivity when a user id is already stored; otherwise it
 * binds the views and fills the screen's texts from the server. onLoginComplete records loginId,
 * accessToken and loginType and asks the server for that account, and the start button later sends
 * those same fields to the join request. Either request returning result 1 stores the user data
 * and opens MainActivity, while resetLoginState clears the shared login fields and re-enables the
 * buttons.
 */
package com.ha.zzi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ha.HungryAppSdk;
import com.ha.activity.HaWebViewActivity;
import com.ha.social.SocialLoginManager;
import com.ha.template.HaActivity;
import com.ha.util.BundleUtils;
import com.ha.util.DebugLog;
import com.ha.util.HaUtils;
import com.ha.util.PreferenceHelper;
import com.ha.util.ResultHandler;
import com.ha.util.ViewUtils;
import com.ha.view.ScalableLayout;
import com.ha.zzi.R;
import com.ha.zzi.ZziConstants;
import com.ha.app.data.AccountServer;
import com.ha.app.data.BaseServer;
import com.ha.zzi.model.UserData;
import com.ha.app.util.ProgressTask;
import com.ha.app.util.WebUtils;
import com.kakao.usermgmt.LoginButton;

import java.util.Random;

public class LoginActivity extends HaActivity implements View.OnClickListener, SocialLoginManager.LoginCompleteListener {
	public static final String TAG = "LoginActivity";

	/**
	 * When true, finish() replaces the exit animation with a fade-out; only exitActivity sets it.
	 */
	boolean fadeOutOnFinish = false;
	/**
	 * Exits go through here so the fade flag is set before finish() reads it: storeAndStartMain
	 * passes true, while the back-button and load-failure paths pass false.
	 */
	final void exitActivity(boolean fadeOut) {
		fadeOutOnFinish = fadeOut;

		finish();
	}

	// Four random digits the user has to type back into the secure input.
	private void generateSecureCode() {
		Random random = new Random(System.currentTimeMillis());
		// Starting from "" makes each digit append as text rather than add up, so draws of 0, 7,
		// 0, 3 give "0703" with its leading zero kept.
		secureCode = "" + random.nextInt(10)+random.nextInt(10)+random.nextInt(10)+random.nextInt(10);

		// The shown code is what the start button compares secureInput against, so pressing
		// secureButton again makes any code typed earlier stop matching.
		secureText.setText(secureCode);
	}

	/**
	 * Undoes onLoginComplete by re-enabling and undimming all four provider buttons and emptying
	 * the login fields, so a start press sends an empty id and a null type until another social
	 * login completes.
	 */
	final void resetLoginState() {
		// googleButton is null only when onCreate returned early for a stored user, before any
		// view was looked up; all four buttons are bound together, so this one check covers them.
		if (googleButton != null) {
			googleButton.setEnabled(true);
			facebookButton.setEnabled(true);
			naverButton.setEnabled(true);
			kakaoButton.setEnabled(true);
			googleButton.getBackground().clearColorFilter();
			facebookButton.getBackground().clearColorFilter();
			naverButton.getBackground().clearColorFilter();
			kakaoButton.getBackground().clearColorFilter();
		}

		loginId = "";
		accessToken = "";
		loginType = null;
	}

	@Override
	public void finish() {
		// Clearing on every finish keeps a previous login's token and id from outliving this
		// screen.
		resetLoginState();

		super.finish();
		// Called after super.finish() so the fade-out is used as this exit's transition.
		if (fadeOutOnFinish) {
			overridePendingTransition(R.anim.do_nothing, android.R.anim.fade_out);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result is forwarded without checking the request code, since SocialLoginManager
		// needs it to complete sign-ins handled in other activities.
		SocialLoginManager.onActivityResult(requestCode, resultCode, data);
	}

	private long lastBackPressTime = 0;
	private Toast toast;
	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms exit: a first press at 10000 stores 10000, a second at 11500
		// is not past 12000 and exits, while one at 12500 shows the toast again and restarts the
		// window.
		if(System.currentTimeMillis() > lastBackPressTime + 2000) {
			lastBackPressTime = System.currentTimeMillis();
			toast = Toast.makeText(this, "'뒤로'버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT);
			toast.show();
		} else {
			// The else branch needs a press within the last 2000 ms, and that press created toast,
			// so it is set here.
			toast.cancel();

			// The SDK is shut down before this activity closes, and the exit uses no fade.
			HungryAppSdk.onDestroy();

			exitActivity(false);
		}
	}

	@Override
	public void onClick(View v) {
		final Activity context = LoginActivity.this;
		switch (v.getId()) {
			case R.id.googleButton:
				SocialLoginManager.with(context).login(SocialLoginManager.LoginType.google, this);
				break;
			case R.id.kakaoButton:
				// Only the Kakao path hands the layout's kakaoLoginButton to the manager before
				// logging in.
				SocialLoginManager.with(context).kakao(kakaoLoginButton).login(SocialLoginManager.LoginType.kakao, this);
				break;
			case R.id.naverButton:
				SocialLoginManager.with(context).naverOld().login(SocialLoginManager.LoginType.naver, this);
				break;
			case R.id.facebookButton:
				SocialLoginManager.with(context).login(SocialLoginManager.LoginType.facebook, this);
				break;
			case R.id.secureButton:
				generateSecureCode();
				break;
			case R.id.policy1Detail:
				HaWebViewActivity.start(context, "http://m.appmaker.example/zzi/zzi_policy1.php");
				break;
			case R.id.policy2Detail:
				HaWebViewActivity.start(context, "http://m.appmaker.example/zzi/zzi_policy2.php");
				break;
			case R.id.startButton:
				// The join request runs off the main thread behind a progress dialog; whether
				// secureInput equals secureCode is decided here and sent as a boolean rather than
				// sending the code.
				WebUtils.parallelExecuteAsyncTask(new ProgressTask(LoginActivity.this, "회원가입 중입니다...", true) {
					@Override
					protected Object doInBackground(Object[] objects) {
						AccountServer server = new AccountServer(getApplicationContext());

						// A null accessToken is sent as ""; the three checkbox states are passed
						// as they are, so the server judges missing consent.
						return server.join(loginType, loginId, nicknameInput.getText().toString(), phoneInput.getText().toString(), accessToken == null ? "" : accessToken, secureInput.getText().toString().equals(secureCode), policy1CheckBox.isChecked(), policy2CheckBox.isChecked(), policy3CheckBox.isChecked());
					}

					@Override
					public void onPostExecute(Object object) {
						Bundle result = (Bundle)object;

						super.onPostExecute(result);

						// failedAlertType(1) makes a failed join raise an alert; result 1 stores
						// the returned account and opens the main screen, and result 0 with
						// "logout" equal to "1" clears the social login so a provider must be
						// chosen again.
						ResultHandler.with(LoginActivity.this).failedAlertType(1).completed(new ResultHandler.CompletedListener() {
							@Override
							public void onCompleted(Context context, int result, int alertType, Bundle data) {
								if (result == 1) {
									storeAndStartMain(data);
								} else if (result == 0) {
									// Result 0 with no data keeps the current login state.
									if (data == null)
										return;

									String logout = data.getString("logout");
									if (!TextUtils.isEmpty(logout) && logout.equals("1")) {
										resetLoginState();
									}
								}
							}
						}).execute(result);
					}
				});
				break;
		}
	}

	/**
	 * Persists the account data, then opens MainActivity carrying the extras this activity was
	 * started with, so anything passed into login reaches the main screen.
	 */
	private void storeAndStartMain(Bundle data) {
		UserData.storeUserData(LoginActivity.this, data);

		Intent startIntent = new Intent(LoginActivity.this, MainActivity.class);

		Bundle reloadExtras = null;

		if (getIntent() != null && getIntent().getExtras() != null) {
			reloadExtras = getIntent().getExtras();
		}
		if (reloadExtras != null) {
			startIntent.putExtras(reloadExtras);
		}

		// exitActivity(true) sets the fade flag and finishes this screen before MainActivity is
		// started.
		exitActivity(true);

		WebUtils.startActivity(LoginActivity.this, startIntent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The fade transitions are requested before super.onCreate.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		super.onCreate(savedInstanceState);

		String id = PreferenceHelper.with(getApplicationContext()).get(ZziConstants.KEY_USER_ID);
		// A non-empty stored id means the user is already registered: the incoming intent is
		// handed to MainActivity and this activity finishes before any view is bound, which is why
		// resetLoginState checks for null buttons.
		if (!TextUtils.isEmpty(id)) {
			DebugLog.d("skip LoginActivity");
			DebugLog.d("data : "+getIntent().getData());
			HaUtils.startActivity(this, MainActivity.class, getIntent());

			finish();

			return;
		}

		WebUtils.initStrictMode();

		setContentView(R.layout.activity_login);

		googleButton = findViewById(R.id.googleButton);
		facebookButton = findViewById(R.id.facebookButton);
		naverButton = findViewById(R.id.naverButton);
		kakaoButton = findViewById(R.id.kakaoButton);

		kakaoLoginButton = findViewById(R.id.kakao);

		loginMsg = findViewById(R.id.loginMsg);
		nicknameLabel = findViewById(R.id.nicknameLabel);
		nicknameInput = findViewById(R.id.nickname);

		// The nickname field starts with preset text instead of being empty.
		nicknameInput.setText("닉네임");

		phoneLabel = findViewById(R.id.phoneLabel);
		phoneInput = findViewById(R.id.phone);

		secureText = findViewById(R.id.secureText);
		secureInput = findViewById(R.id.secureInput);
		secureButton = findViewById(R.id.secureButton);
		secureMsg = findViewById(R.id.secureMsg);
		policy1Label = findViewById(R.id.policy1Label);
		policy1CheckBox = findViewById(R.id.policy1CheckBox);
		policy1Detail = findViewById(R.id.policy1Detail);
		policy2Label = findViewById(R.id.policy2Label);
		policy2CheckBox = findViewById(R.id.policy2CheckBox);
		policy2Detail = findViewById(R.id.policy2Detail);
		policy3Label = findViewById(R.id.policy3Label);
		policy3CheckBox = findViewById(R.id.policy3CheckBox);
		startButton = findViewById(R.id.startButton);

		final ScalableLayout layout = findViewById(R.id.sl);
		// Padding is set in a posted runnable because the layout's scale is known only after
		// layout; scale is static, so the first positive value is kept for later instances, and a
		// scale of 1.5 gives 30 px side padding.
		layout.post(new Runnable() {
			@Override
			public void run() {
				if (scale <= 0) {
					scale = layout.getScale();
				}

				nicknameInput.setPadding((int)(scale * 20), 0, (int)(scale * 20), 0);
				phoneInput.setPadding((int)(scale * 20), 0, (int)(scale * 20), 0);
				secureInput.setPadding((int)(scale * 20), 0, (int)(scale * 20), 0);
			}
		});

		googleButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);
		naverButton.setOnClickListener(this);
		kakaoButton.setOnClickListener(this);
		secureButton.setOnClickListener(this);
		policy1Detail.setOnClickListener(this);
		policy2Detail.setOnClickListener(this);
		startButton.setOnClickListener(this);

		ViewUtils.setClickEffect(googleButton);
		ViewUtils.setClickEffect(facebookButton);
		ViewUtils.setClickEffect(naverButton);
		ViewUtils.setClickEffect(kakaoButton);
		ViewUtils.setClickEffect(secureButton);
		ViewUtils.setClickEffect(policy1CheckBox);
		ViewUtils.setClickEffect(policy2CheckBox);
		ViewUtils.setClickEffect(policy3CheckBox);
		ViewUtils.setClickEffect(policy1Detail);
		ViewUtils.setClickEffect(policy2Detail);
		ViewUtils.setClickEffect(startButton);

		generateSecureCode();
		// The phone field is prefilled from the device.
		phoneInput.setText(WebUtils.getPhoneNumber(this));

		// Loads the screen's texts under the "login_activity" key; a connection failure (result
		// -1) closes the activity, and a missing required text shows a dialog whose dismissal
		// closes it.
		WebUtils.parallelExecuteAsyncTask(new ProgressTask(LoginActivity.this, "데이터를 불러오는 중입니다...", false) {
			@Override
			protected Object doInBackground(Object[] objects) {
				return new BaseServer(LoginActivity.this).getBundle("login_activity");
			}

			@Override
			public void onPostExecute(Object object) {
				Bundle result = (Bundle)object;

				ResultHandler.with(LoginActivity.this).connectionFailed(1, "서버 접속이 원활하지 않습니다.\n네트워크 연결 상태 확인 후 ZZI를 다시 실행해주세요.").completed(new ResultHandler.CompletedListener() {
					@Override
					public void onCompleted(Context context, int result, int alertType, Bundle data) {
						BundleUtils.log(data);

						DebugLog.d("result : "+result);

						if (result == -1) {
							DebugLog.e("connection failed");
							exitActivity(false);
							return;
						}

						DebugLog.i("load bundle complete");

						// data is read only after the -1 case has returned.
						final String loginMsg = data.getString("login_msg");
						final String nicknameLabel = data.getString("nickname_label");
						final String nicknameHint = data.getString("nickname_hint");
						final String phoneLabel = data.getString("phone_label");
						final String phoneHint = data.getString("phone_hint");
						final String secureHint = data.getString("secure_hint");
						final String secureMsg = data.getString("secure_msg");
						final String policy1 = data.getString("policy1_label");
						final String policy2 = data.getString("policy2_label");
						final String policy3 = data.getString("policy3_label");
						final String startText = data.getString("start_button");

						// policy3 is left out of this check because it is optional; when empty,
						// its row is collapsed below.
						if (TextUtils.isEmpty(loginMsg) || TextUtils.isEmpty(nicknameLabel) || TextUtils.isEmpty(nicknameHint) ||
								TextUtils.isEmpty(phoneLabel) || TextUtils.isEmpty(phoneHint) || TextUtils.isEmpty(secureHint) || TextUtils.isEmpty(secureMsg) ||
								TextUtils.isEmpty(policy1) || TextUtils.isEmpty(policy2) || TextUtils.isEmpty(startText)) {
							HaUtils.showDialog(LoginActivity.this, "데이터를 불러오는 데 실패했습니다.\nZzi를 다시 실행해주세요.").setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									exitActivity(false);
								}
							});

							return;
						}

						LoginActivity.this.loginMsg.setTypeface(Typeface.DEFAULT);
						LoginActivity.this.loginMsg.setText(ViewUtils.fromHtmlWithImage(LoginActivity.this, loginMsg, LoginActivity.this.loginMsg));
						LoginActivity.this.nicknameLabel.setTypeface(Typeface.DEFAULT);
						LoginActivity.this.nicknameLabel.setText(ViewUtils.fromHtmlWithImage(LoginActivity.this, nicknameLabel, LoginActivity.this.nicknameLabel));
						LoginActivity.this.nicknameInput.setHint(ViewUtils.fromHtml(nicknameHint));
						LoginActivity.this.phoneLabel.setTypeface(Typeface.DEFAULT);
						LoginActivity.this.phoneLabel.setText(ViewUtils.fromHtmlWithImage(LoginActivity.this, phoneLabel, LoginActivity.this.phoneLabel));
						LoginActivity.this.phoneInput.setHint(ViewUtils.fromHtml(phoneHint));
						LoginActivity.this.secureInput.setHint(ViewUtils.fromHtml(secureHint));
						LoginActivity.this.secureMsg.setTypeface(Typeface.DEFAULT);
						LoginActivity.this.secureMsg.setText(ViewUtils.fromHtmlWithImage(LoginActivity.this, secureMsg, LoginActivity.this.secureMsg));
						LoginActivity.this.policy1Label.setTypeface(Typeface.DEFAULT);
						LoginActivity.this.policy1Label.setText(ViewUtils.fromHtmlWithImage(LoginActivity.this, policy1, LoginActivity.this.policy1Label));
						LoginActivity.this.policy2Label.setTypeface(Typeface.DEFAULT);
						LoginActivity.this.policy2Label.setText(ViewUtils.fromHtmlWithImage(LoginActivity.this, policy2, LoginActivity.this.policy2Label));

						if (TextUtils.isEmpty(policy3)) {
							// No third policy: shrink the policy block and its container.
							ScalableLayout parentLayout = (ScalableLayout)policy2Label.getParent();
							// The policy block and the layout holding it are both set to the same
							// scale height so the container shrinks with it.
							parentLayout.setScaleHeight(451);

							parentLayout = (ScalableLayout)parentLayout.getParent();
							parentLayout.setScaleHeight(451);
						} else {
							LoginActivity.this.policy3Label.setTypeface(Typeface.DEFAULT);
							LoginActivity.this.policy3Label.setText(ViewUtils.fromHtmlWithImage(LoginActivity.this, policy3, LoginActivity.this.policy3Label));
						}
						LoginActivity.this.startButton.setTypeface(Typeface.DEFAULT);
						LoginActivity.this.startButton.setText(ViewUtils.fromHtml(startText));
					}
				}).execute(result);

				// super.onPostExecute runs only after the result handler has been started.
				super.onPostExecute(object);
			}
		});
	}

	TextView loginMsg;
	TextView nicknameLabel;
	EditText nicknameInput;
	TextView phoneLabel;
	EditText phoneInput;

	TextView secureMsg;
	private TextView secureText;
	EditText secureInput;
	private Button secureButton;

	/**
	 * Static, so the first measured layout scale is shared by every instance of this activity.
	 */
	static float scale;

	TextView policy1Label;
	CheckBox policy1CheckBox;
	private View policy1Detail;

	TextView policy2Label;
	CheckBox policy2CheckBox;
	private View policy2Detail;

	TextView policy3Label;
	CheckBox policy3CheckBox;

	Button startButton;

	/**
	 * Set by generateSecureCode and compared against secureInput when joining.
	 */
	String secureCode;

	/**
	 * These three fields are written by onLoginComplete, read by the join request and cleared by
	 * resetLoginState.
	 */
	String loginId;
	String accessToken;
	SocialLoginManager.LoginType loginType;

	private Button googleButton;
	private Button facebookButton;
	private Button naverButton;
	private Button kakaoButton;
	private LoginButton kakaoLoginButton;

	/**
	 * Called by SocialLoginManager after a provider sign-in succeeds; the nickname argument is not
	 * used here.
	 */
	@Override
	public void onLoginComplete(Context context, SocialLoginManager.LoginType loginType, final String nickname, final String loginId, final String accessToken) {
		googleButton.setEnabled(false);
		facebookButton.setEnabled(false);
		naverButton.setEnabled(false);
		kakaoButton.setEnabled(false);
		// Every button is disabled and darkened with a 0x66 alpha black layered over its image,
		// then the switch clears the filter on the provider just used so the choice stays visible.
		googleButton.getBackground().setColorFilter(0x66000000, PorterDuff.Mode.SRC_ATOP);
		facebookButton.getBackground().setColorFilter(0x66000000, PorterDuff.Mode.SRC_ATOP);
		naverButton.getBackground().setColorFilter(0x66000000, PorterDuff.Mode.SRC_ATOP);
		kakaoButton.getBackground().setColorFilter(0x66000000, PorterDuff.Mode.SRC_ATOP);
		switch (loginType) {
			case google:
				googleButton.getBackground().clearColorFilter();
				break;
			case facebook:
				facebookButton.getBackground().clearColorFilter();
				break;
			case naver:
				naverButton.getBackground().clearColorFilter();
				break;
			case kakao:
				kakaoButton.getBackground().clearColorFilter();
				break;
		}

		this.loginId = loginId;
		this.accessToken = accessToken;
		this.loginType = loginType;

		// The account check sends only loginId; on result 1 the user goes straight to the main
		// screen, otherwise the form stays open for the join through startButton.
		WebUtils.parallelExecuteAsyncTask(new ProgressTask(LoginActivity.this, "계정 확인 중입니다...", true) {
			@Override
			protected Object doInBackground(Object[] objects) {
				AccountServer server = new AccountServer(LoginActivity.this);

				return server.login(loginId);
			}

			@Override
			public void onPostExecute(Object object) {
				Bundle result = (Bundle)object;

				super.onPostExecute(result);

				// No alert types are set here, unlike the join handler.
				ResultHandler.with(LoginActivity.this).completed(new ResultHandler.CompletedListener() {
					@Override
					public void onCompleted(Context context, int result, int alertType, Bundle data) {
						if (result == 1) {
							storeAndStartMain(data);
						} else if (result == 0) {
							if (data == null)
								return;
							String logout = data.getString("logout");
							if (!TextUtils.isEmpty(logout) && logout.equals("1")) {
								resetLoginState();
							}
						}
					}
				}).execute(result);
			}
		});
	}
}

/*
 * Routes audio over a Bluetooth headset's SCO link and re-establishes it as devices connect and
 * drop. acquire checks permissions and the adapter, registers one receiver for SCO audio updates
 * and one for adapter and ACL link events, then starts SCO. When SCO connects, the SCO receiver
 * switches AudioManager to communication mode. An ACL connect posts a ScoConnectTask that calls
 * acquire again and arms a 3-second RetryConnectTask, which the connected branch cancels. The
 * flags bitmask and scoState, shared across these threads, decide when acquire proceeds and when
 * release really stops SCO.
 */
package media.player;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.gensee.utils.GenseeLog;
import util.ThreadManager;

public class BluetoothScoController {
	private static final String TAG = "BlueToother";

	/**
	 * Single eagerly created controller; every caller and both receivers share its flags and
	 * state.
	 */
	private static BluetoothScoController INSTANCE = new BluetoothScoController();

	/**
	 * Bitmask of holders: acquire ORs bits in and release clears them, so SCO stops only after
	 * every bit is gone. For example acquire(1) then acquire(2) gives 3; release(1) leaves 2 and
	 * returns early, and release(2) reaches 0 and stops SCO.
	 */
	private int flags = 0;
	private AudioManager audioManager = null;

	// 蓝牙连接状态字段
	private int scoState = 0;

	/**
	 * Set only when permissions are granted at acquire time; release clears it, and it gates the
	 * SCO shutdown there.
	 */
	private boolean bluetoothEnabled = false;

	private ScoStateListener stateListener;
	private BroadcastReceiver scoReceiver;
	private ScoStateListener listener;

	// 蓝牙差异化处理
	private Handler handler;
	public final static int STATE_CONNECTED = 1;
	public final static int STATE_CONNECTING = 2;

	public static BluetoothScoController getInstance() {
		return INSTANCE;
	}

	/**
	 * 保证在子线程中工作
	 */
	public void acquire(Context context, int flags) {
		// Flags are merged before any check, so a call that returns early below still counts as a
		// holder.
		this.flags |= flags;

		if (context == null) {
			return;
		}
		// scoState is written by the SCO receiver; while it is nonzero the setup below is skipped,
		// and release sets it back to 0 so the next acquire runs it again.
		if (scoState != 0) {
			return;
		}

		context = context.getApplicationContext();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		try {
			// 初始化状态
			PackageManager packageManager = context.getPackageManager();
			boolean permssion = false;
			String packageName = context.getPackageName();

			// Both legacy Bluetooth permissions must be granted; if either is missing,
			// bluetoothEnabled is not updated here.
			if (packageManager.checkPermission(Manifest.permission.BLUETOOTH, packageName) == PackageManager.PERMISSION_GRANTED &&
					packageManager.checkPermission(Manifest.permission.BLUETOOTH_ADMIN, packageName) == PackageManager.PERMISSION_GRANTED) {
				permssion = true;
			}

			if (permssion) {
				BluetoothAdapter adapter = null;

				//判断版本
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					// BluetoothManager exists only from API 18, so older releases use the static
					// default adapter.
					adapter = BluetoothAdapter.getDefaultAdapter();
				} else {
					BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
					if (manager != null) {
						adapter = manager.getAdapter();
					}
				}

				bluetoothEnabled = adapter != null && adapter.isEnabled();
			}

			GenseeLog.a(TAG, "init isEnable = " + bluetoothEnabled + " permssion = " + permssion);

			// SCO is started only if the platform supports SCO audio outside a phone call; the
			// outcome arrives later as an ACTION_SCO_AUDIO_STATE_UPDATED broadcast.
			if (bluetoothEnabled && audioManager.isBluetoothScoAvailableOffCall()) { /*确定设置是否开启，并且能够在没有电话的时候使用*/
				registerScoReceiver(context, scoReceiver);
				registerStateReceiver(context);

				/*启动蓝牙SOC的音频连接*/
				audioManager.startBluetoothSco();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reacts to adapter and ACL link broadcasts: a new ACL link triggers a reconnect attempt,
	 * while a link drop or the adapter turning off runs release through ThreadManager.
	 */
	private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			GenseeLog.a(TAG, "Aaction name = " + action);
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				GenseeLog.a(TAG, "ACTION_FOUND device name = " + device.getName());
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
			} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
				scheduleConnect(BluetoothScoController.this, context.getApplicationContext());
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				ThreadManager.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						// Passing the current flags clears every bit as read when the task runs,
						// so release goes on to the full SCO shutdown.
						release(flags);
					}
				});
			} else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
				int preStatus = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
				GenseeLog.a(TAG, "ACTION_STATE_CHANGED device status = " + state + " preStatus = " + preStatus);
				switch (state) {
				case BluetoothAdapter.STATE_OFF:
					ThreadManager.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							release(flags);
						}
					});
					break;
				case BluetoothAdapter.STATE_TURNING_ON:
					break;
				case BluetoothAdapter.STATE_ON:
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					break;
				}
			}
		}
	};
	/**
	 * Pending retry shared with ScoConnectTask; created once and removed by the SCO-connected
	 * branch, so a link that comes up within 3 seconds is not restarted.
	 */
	Runnable retryRunnable = null;

	static void scheduleConnect(BluetoothScoController bluetoothHeadsetManager, Context applicationContext) {
		bluetoothHeadsetManager.postConnect(applicationContext);
	}

	int getFlags() {
		return flags;
	}

	Handler getHandler() {
		return handler;
	}

	/**
	 * The main-looper handler is created here, before the task is submitted, because
	 * ScoConnectTask posts the retry to it.
	 */
	private void postConnect(Context context) {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}

		ThreadManager.getInstance().execute(new ScoConnectTask(this, context));
	}

	private void registerScoReceiver(Context context, BroadcastReceiver scoReceiver) {
		// A receiver is built and registered only when the argument is null; acquire passes the
		// field, so once it is stored later calls register nothing.
		if (scoReceiver == null) {
			scoReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(final Context context, Intent intent) {
					if (intent == null) {
						return;
					}
					String action = intent.getAction();
					int preState;
					/*判断是否连接着蓝牙设备并可以使用*/
					if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
						/*获取返回的状态，SOC正在连接的时候返回的是 SCO_AUDIO_STATE_CONNECTING，如果连接上则返回的是 SCO_AUDIO_STATE_CONNECTED，
						 * 未连接/切断返回SCO_AUDIO_STATE_DISCONNECTED */
						/*启动蓝牙连接通道凡是成功，此值是未连接*/
						scoState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
						preState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, 0);
						GenseeLog.a(TAG, "onReceive onReceive " + scoState + " preState = " + preState);

						switch (scoState) {
							case AudioManager.SCO_AUDIO_STATE_ERROR: {
								GenseeLog.a(TAG, "onReceive SCO_AUDIO_STATE_ERROR " + scoState + " preState = " + preState);
								// An SCO error stops the attempt; the pending retry is not removed
								// here and still runs after its delay.
								audioManager.stopBluetoothSco();
							}
							break;
							case AudioManager.SCO_AUDIO_STATE_CONNECTED: {
								GenseeLog.a(TAG, "onReceive SCO_AUDIO_STATE_CONNECTED " + scoState + " preState = " + preState);

								// Routing is switched on through ThreadManager, and the pending
								// retry is removed so the working link is not released and
								// reconnected.
								ThreadManager.getInstance().execute(new Runnable() {
									@Override
									public void run() {
										audioManager.setBluetoothScoOn(true);
										audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
										if (handler != null && retryRunnable != null) {
											handler.removeCallbacks(retryRunnable);
										}
										GenseeLog.a(TAG, "onReceive SCO_AUDIO_STATE_CONNECTED startBlue");
									}
								});
							}
							break;

							case AudioManager.SCO_AUDIO_STATE_DISCONNECTED: {
								GenseeLog.a(TAG, "onReceive SCO_AUDIO_STATE_DISCONNECTED " + scoState + " preState = " + preState);
								// Dropping back to MODE_NORMAL returns audio to the regular route
								// when the SCO link goes away.
								audioManager.setMode(AudioManager.MODE_NORMAL);
							}
							break;

							case AudioManager.SCO_AUDIO_STATE_CONNECTING: {
								GenseeLog.a(TAG, "onReceive SCO_AUDIO_STATE_CONNECTING " + scoState + " preState = " + preState);
							}
							break;

						}
					}
				}
			};

			/*注册一个接收器，监听是否连接上和音频的状态变化*/
			IntentFilter differentActivity = new IntentFilter();
			differentActivity.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
			// The null scheduler makes onReceive run on the main thread.
			context.registerReceiver(scoReceiver, differentActivity, TAG, null);
			this.scoReceiver = scoReceiver;
		}
	}

	public void registerStateReceiver(Context context) {
		if (bluetoothReceiver != null) {
			IntentFilter stateIntentFilter = new IntentFilter();
			stateIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			stateIntentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
			stateIntentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			context.registerReceiver(bluetoothReceiver, stateIntentFilter);
		}
	}

	/**
	 * True only while the last SCO broadcast reported a state equal to STATE_CONNECTED; release
	 * resets scoState, making this false.
	 */
	public boolean isScoConnected() {
		return scoState == STATE_CONNECTED;
	}

	public void setScoOn(boolean isOpen) {
		if (audioManager != null) {
			audioManager.setBluetoothScoOn(isOpen);
		}
	}

	public void release(int releaseFlags) {
		// Clears only the caller's bits; if any remain set, nothing is stopped.
		flags &= ~releaseFlags;
		GenseeLog.a(TAG, "release flags = " + flags);
		if (flags != 0) {
			return;
		}

		try {
			scoState = 0;
			if (bluetoothEnabled && audioManager != null) {
				audioManager.setBluetoothScoOn(false);
				audioManager.stopBluetoothSco();
			}
			// Cleared even when the stop calls were skipped, so a new acquire must recheck the
			// adapter.
			bluetoothEnabled = false;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void setListener(ScoStateListener listener) {
		this.listener = listener;
	}

	public interface ScoStateListener {
		void onConnected();

		void onDisconnected();
	}
}

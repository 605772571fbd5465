/*
 * Downloads, pauses and deletes the AMap offline map for one city, the configured default city
 * with the suffix 市, and shows its progress. onCreate looks the city up in the OfflineMapManager
 * to get its size. initViews then restores the last saved percentage from UserSession, so the
 * screen shows progress from an earlier visit. The manager reports back through onDownload, which
 * updates the same views and saves each percentage. The state field decides what the start button
 * does next: START means the next tap starts or resumes, PAUSE means it pauses. onPause, network
 * errors and deletion each leave it at START.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.MapView;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapManager.OfflineMapDownloadListener;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.util.CityConfig;
import com.lanlatro.roadparking.tianjin.util.DeviceUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;

public class OfflineMapActivity extends BaseActivity implements OnClickListener, OfflineMapDownloadListener{
	private Button deleteButton;
	private Button updateButton;
	private TextView startButton;
	private MapView mapView = null;
	private OfflineMapManager offlineMapManager = null;
	private TextView progressDetailsText;
	private ProgressBar progressBar;
	private TextView downloadSizeText;
	private TextView progressNumText;
	/**
	 * Total size label. onCreate replaces it when the manager reports a nonzero size for the city;
	 * otherwise this default is shown.
	 */
	private String sizeText="11.5M";
	/**
	 * Keeps the download percentage across visits. updateProgress reads it, every LOADING or
	 * SUCCESS callback writes it, and deleteMap resets it to 0.
	 */
	private UserSession progressHelper;
	private String cityName = CityConfig.defaultCity+"市";
	/**
	 * Null when the manager has no entry for cityName. Each use checks for that and treats the
	 * size as 0.
	 */
	private OfflineMapCity offlineCity;
	private DownloadState state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_map);
		progressHelper = new UserSession(this);
		offlineMapManager = new OfflineMapManager(this,this);
		if(offlineMapManager!=null){
			// Looked up only here. The size it carries drives both the total label and the
			// downloaded-bytes estimates.
			offlineCity = offlineMapManager.getItemByCityName(cityName);
			if(offlineCity!=null&&offlineCity.getSize()!=0){
				sizeText = formatSize(offlineCity.getSize());
			}
		}
		// Starts in START, so the first tap on the start button calls startDownload even if part
		// of the map was downloaded before.
		state = DownloadState.START;
		initViews();
	}
	private void initViews() {
		TextView headTitle = (TextView)findViewById(R.id.head_title);
		headTitle.setText("离线地图下载");
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		progressNumText = (TextView)findViewById(R.id.progress_num_tx);
		progressDetailsText = (TextView)findViewById(R.id.progress_details);
		progressBar = (ProgressBar)findViewById(R.id.progress_bar);
		progressBar.setMax(100);
		startButton = (TextView) findViewById(R.id.start_btn);
		startButton.setOnClickListener(this);
		deleteButton = (Button) findViewById(R.id.button_delete);
		deleteButton.setOnClickListener(this);
		updateButton = (Button) findViewById(R.id.button_update);
		updateButton.setOnClickListener(this);
		downloadSizeText = (TextView)findViewById(R.id.download_size_tx);
		// Fills the size label with 0K downloaded before updateProgress replaces it with the
		// restored amount.
		updateSize(0);
		updateProgress(offlineCity);
	}

	private void updateProgress(OfflineMapCity offlineCity) {
		int progress = progressHelper.getDownloadProgress();
		progressNumText.setText(progress+"%");
		// Downloaded bytes are estimated from the percentage, not reported. A 12058624-byte city
		// at 50% gives 6029312 bytes, shown as 5.8M.
		updateSize(offlineCity==null?0:(long) (offlineCity.getSize()*(progress/100.0)));
		progressDetailsText.setText(cityName+"离线地图已下载"+progress+"%..");
		progressBar.setProgress(progress);
		// At 100% the start button is hidden and remove_view is shown in its place, the same
		// switch onDownload makes when the download finishes.
		if(progress==100){
			startButton.setVisibility(View.INVISIBLE);
			findViewById(R.id.remove_view).setVisibility(View.VISIBLE);
			progressDetailsText.setText(cityName+"离线地图已经下载完毕..");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.start_btn:
			// Checked on every tap, so neither starting nor pausing happens while the SD card is
			// unavailable.
			if(!DeviceUtils.isSdCardAvailable()){
				ToastUtil.show("请检查SD卡是否可用!");
				return;
			}
			// START starts or resumes through downloadByCityName. PAUSE pauses and relabels the
			// button 继续, so the next tap resumes.
			if(state==DownloadState.START){
				startDownload();
			}else if(state==DownloadState.PAUSE){
				startButton.setText("继续");
				pauseDownload();
				state = DownloadState.START;
			}

			break;
		case R.id.button_delete:
			showDeleteDialog();
			break;
		case R.id.button_update:
			showUpdateDialog();
			break;
		default:
			break;
		}
	}
	public void startDownload(){
		try {
			// If this throws, state stays START and the label is unchanged, so the user can simply
			// tap again.
			offlineMapManager.downloadByCityName(cityName);
			startButton.setText("暂停");
			state = DownloadState.PAUSE;
			ToastUtil.show("开始下载离线地图");
		} catch (AMapException e) {
			e.printStackTrace();
			ToastUtil.show("离线地图下载失败");
		}

	}
	public void pauseDownload(){
		offlineMapManager.pause();
		ToastUtil.show("暂停下载离线地图");
	}
	public void deleteMap(){
		offlineMapManager.remove(cityName);
		// Resetting the saved percentage keeps updateProgress from restoring a stale value on the
		// next visit.
		progressHelper.saveDownloadProgress(0);
		ToastUtil.show("您已删除离线地图");
	}
	protected void onPause() {
		// The download pauses whenever the screen leaves the foreground, and state and the button
		// label are set so the next tap resumes it.
		if(state==DownloadState.PAUSE){
			startButton.setText("继续");
			state = DownloadState.START;
		}
		// Paused unconditionally, even when nothing is downloading.
		offlineMapManager.pause();
		super.onPause();
	};
	@Override
	public void onDownload(int status, int completeCode, String downName) {
		switch (status) {
		// SUCCESS and LOADING share one path. completeCode is treated as the percentage that feeds
		// every progress view, and 100 switches the screen to its finished layout.
		case OfflineMapStatus.SUCCESS:
		case OfflineMapStatus.LOADING:
			Log.d("amap-download", "download: "+completeCode+"%,"+downName);
			ToastUtil.showDebug(downName+" : "+completeCode);
			progressNumText.setText(completeCode+"%");
			progressDetailsText.setText(cityName+"离线地图已下载"+completeCode+"%..");
			progressBar.setProgress(completeCode);
			updateSize(offlineCity==null?0:(long) (offlineCity.getSize()*(completeCode/100.0)));
			if(completeCode==100){
				startButton.setVisibility(View.INVISIBLE);
				findViewById(R.id.remove_view).setVisibility(View.VISIBLE);
				progressDetailsText.setText(cityName+"离线地图已经下载完毕..");
			}
			// The cached city object is kept in step with the manager, so its completion code and
			// status match the last callback.
			if(offlineCity!=null){
				offlineCity.setCompleteCode(completeCode);
				offlineCity.setState(status);
			}
			// Saved on every callback so that reopening the screen shows where the download stood.
			progressHelper.saveDownloadProgress(completeCode);
			break;
		case OfflineMapStatus.UNZIP:
			Log.d("amap-unzip", "unzip: "+completeCode+"%,"+downName);
			break;
		case OfflineMapStatus.WAITING:
			Log.d("amap-waiting", "WAITING: "+completeCode+"%,"+downName);
			break;
		case OfflineMapStatus.PAUSE:
			Log.d("amap-pause", "pause: "+completeCode+"%,"+downName);
			break;
		case OfflineMapStatus.ERROR:
			Log.e("amap-download", "download:  ERROR "+downName);
			break;
		case OfflineMapStatus.EXCEPTION_AMAP:
			Log.e("amap-download", "download:  EXCEPTION_AMAP "+downName);
			break;
		case OfflineMapStatus.EXCEPTION_NETWORK_LOADING:
			Log.e("amap-download", "download:  EXCEPTION_NETWORK_LOADING "+downName);
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			// A network error pauses the download, and state and the button label are set so the
			// next tap resumes it.
			if(state==DownloadState.PAUSE){
				startButton.setText("继续");
				state = DownloadState.START;
			}
			offlineMapManager.pause();
			break;
		case OfflineMapStatus.EXCEPTION_SDCARD:
			Log.e("amap-download", "download:  EXCEPTION_SDCARD "+downName);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRemove(boolean success, String city, String describe) {}

	@Override
	public void onCheckUpdate(boolean hasNew, String file) {}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The manager created in onCreate is released here, after the activity's own teardown.
		if(offlineMapManager!=null){
			offlineMapManager.destroy();
		}
	}

	/**
	 * Below 1 MiB the size is whole KiB by integer division, so 512000 becomes 500K. Otherwise it
	 * is MiB with one decimal, so 12058624 becomes 11.5M. Zero gives 0K.
	 */
	public String formatSize(long size){
		return size<1024*1024?String.format("%dK", size/1024l):String.format("%.1fM", size/(1024d*1024));
	}
	private enum DownloadState{START,PAUSE,FINISH}
	//======================Dialog===================
	private void showUpdateDialog() {
		// Only tells the user the data is current; no update check runs here. The prompt_cal view
		// is hidden, and the listener given to the dialog just dismisses it.
		final AttentionDialog dialog = new AttentionDialog(this);
		dialog.show();
		dialog.setClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView calButton = (TextView)dialog.findViewById(R.id.prompt_cal);
		TextView subButton = (TextView)dialog.findViewById(R.id.prompt_sub);
		calButton.setVisibility(View.GONE);
		TextView promptText = (TextView)dialog.findViewById(R.id.prompt_text);
		promptText.setText("您的地图数据已是最新!");
	}
	private void showDeleteDialog() {
		final AttentionDialog dialog = new AttentionDialog(this);
		dialog.show();
		// Confirming resets the screen as if nothing was downloaded: state goes back to START with
		// the label 开始, saved progress and size go back to 0, remove_view is hidden and the start
		// button shown again.
		dialog.setClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startButton.setText("开始");
				state=DownloadState.START;
				deleteMap();
				updateSize(0);
				findViewById(R.id.remove_view).setVisibility(View.GONE);
				startButton.setVisibility(View.VISIBLE);
				progressNumText.setText("0%");
				progressDetailsText.setText(cityName+"离线地图已下载0%..");
				progressBar.setProgress(0);
				dialog.dismiss();
			}
		});
		TextView calButton = (TextView)dialog.findViewById(R.id.prompt_cal);
		// Cancelling only dismisses; the map and the saved progress stay.
		calButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView promptText = (TextView)dialog.findViewById(R.id.prompt_text);
		promptText.setText("确定删除离线地图数据？");
	}
	/**
	 * Builds a label such as ( 5.8M/11.5M ). The total falls back to a fixed string if sizeText is
	 * empty.
	 */
	private void updateSize(long downloadedBytes){
		String size = sizeText;
		if(TextUtils.isEmpty(size)){
			size = "18.40M";
		}
		String downloaded =  formatSize(downloadedBytes);
		downloadSizeText.setText("( "+downloaded+"/"+size+" )");
	}
}

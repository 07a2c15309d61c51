/*
 * Shows a set of card images, one card at a time, with a front/back toggle, paging dots and
 * horizontal flings to move between cards. onCreate reads the cards that arrive serialized in the
 * launching intent, restores the side and card index, then initViews builds the path lists, puts
 * the current card into the first ViewFlipper page and sets up gesture detection. Each fling moves
 * currentIndex within 0..lastIndex, steps viewIndex through the flipper pages, points cardImage at
 * the new page and reloads its bitmap. Sharing runs through displayDialog: choosing email or fax
 * leads to terms prompts, and email copies every card image to external storage and sends them as
 * attachments. Leaving with the back button deletes the card image files, and a failed session
 * check sends the user to HomeActivity.
 */
package com.sytetra.p2m.staywell;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;

import app.util.BitmapUtils;
import app.util.FileUtils;
import app.util.Logger;
import app.util.MessageDialogFragment;
import app.util.SerializationUtils;
import app.util.listener.MotionEventListener;
import app.common.util.task.ProgressTask;

import androidx.core.content.ContextCompat;

import com.sytetra.p2m.staywell.custom.BaseActivity;
import com.sytetra.p2m.staywell.custom.SWButton;
import com.sytetra.p2m.staywell.custom.SWTextView;
import com.sytetra.p2m.staywell.custom.TouchImageView;
import com.sytetra.p2m.staywell.e.IdCard;
import com.sytetra.p2m.staywell.lib.AppConfig;
import com.sytetra.p2m.staywell.lib.ErrorLogger;
import com.sytetra.p2m.staywell.lib.MenuActions;
import com.sytetra.p2m.staywell.lib.StaywellApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IdCardActivityMultiple extends BaseActivity {
	private TouchImageView cardImage;
	private Bitmap cardBitmap;
	/**
	 * Image paths for each card, index-aligned with idCards and built once in initViews;
	 * frontPaths feeds every bitmap load after a fling.
	 */
	List<String> frontPaths;
	List<String> backPaths;

	private LinearLayout pagingLayout;
	private ImageView[] pagingDots;
	/**
	 * Stays null when the intent has no extras; currentIndex always indexes into this list.
	 */
	private ArrayList<IdCard> idCards;
	/**
	 * Which side is shown; it survives activity recreation under the key IsFront.
	 */
	private boolean isFront = true;
	private SWButton frontButton;
	private SWButton backButton;

	protected long startMillis;
	protected long endMillis;
	protected boolean faxSent;
	protected String statusText;
	StaywellApplication app;
	/**
	 * Must match the literal 101 that onRequestPermissionsResult switches on.
	 */
	private final int requestCode = 101;
	private ViewFlipper flipper;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	// The flipper holds ten card pages that are reused in a ring; viewIndex is the visible one.
	private int viewIndex = 0;
	/**
	 * currentIndex is the card shown, from 0 to lastIndex, where lastIndex is the card count minus
	 * one; with three cards lastIndex is 2, and a forward fling at index 2 changes nothing.
	 */
	private int currentIndex = 0;
	private int lastIndex = 0;
	/**
	 * True until a fling sets it false; while false, the next refreshCurrentImage resets the
	 * buttons to the front side, and resetToFront sets it back to true.
	 */
	private boolean skipRefresh = true;
	GestureDetector gestureDetector;
	View.OnTouchListener touchListener;
	/**
	 * Card image views pass their touches here so flings over an image reach the same
	 * gestureDetector as flings over the activity.
	 */
	private MotionEventListener motionListener = new MotionEventForwarder();

	/**
	 * Always loads the front image of the current card, whatever isFront says.
	 */
	private void loadCurrentBitmap() {
		cardBitmap = BitmapUtils.loadBitmap(frontPaths.get(currentIndex));
	}

	private void exit() {
		finish();
	}

	/**
	 * Swaps the selected and normal drawables and the white and black text colours between the two
	 * buttons so only the side in isFront looks selected.
	 */
	private void updateButtonStates() {
		if (isFront) {
			this.frontButton.setBackgroundResource(R.drawable.button_front_selected);
			this.backButton.setBackgroundResource(R.drawable.button_back_normal);
			this.frontButton.setTextColor(getResources().getColor(R.color.white));
			this.backButton.setTextColor(getResources().getColor(R.color.black));
		} else {
			this.frontButton.setBackgroundResource(R.drawable.button_front_normal);
			this.backButton.setBackgroundResource(R.drawable.button_back_selected);
			this.frontButton.setTextColor(getResources().getColor(R.color.black));
			this.backButton.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * When extras are absent idCards keeps its previous value; a deserialization failure is
	 * reported in an error dialog instead of being thrown, so onCreate goes on to initViews either
	 * way.
	 */
	private void readIdCards() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			try {
				idCards = (ArrayList<IdCard>) SerializationUtils.deserialize(extras
						.getByteArray("com.htech.p2m.staywell.idcard.IdCards"));
			} catch (Exception ex) {
				ErrorLogger.showErrorDialog(this, 2362, ex.toString(), ex);
			}
		}
	}

	/**
	 * Highlights the dot for currentIndex and rebinds cardImage to the flipper page for viewIndex.
	 * It needs pagingDots to exist, which createPagingDots provides only with two or more cards;
	 * with one card both fling directions return before reaching this method.
	 */
	private void updateCurrentView() {
		for (ImageView view : this.pagingDots) {
			view.setBackgroundResource(R.drawable.paging_normal);
		}
		this.pagingDots[currentIndex].setBackgroundResource(R.drawable.paging_selected);

		switch (viewIndex) {
			case 0:
				cardImage = (TouchImageView) findViewById(R.id.idcard_zero_front);
				break;
			case 1:
				cardImage = (TouchImageView) findViewById(R.id.idcard_one_front);
				break;
			case 2:
				cardImage = (TouchImageView) findViewById(R.id.idcard_two_front);
				break;
			case 3:
				cardImage = (TouchImageView) findViewById(R.id.idcard_three_front);
				break;
			case 4:
				cardImage = (TouchImageView) findViewById(R.id.idcard_four_front);
				break;
			case 5:
				cardImage = (TouchImageView) findViewById(R.id.idcard_five_front);
				break;
			case 6:
				cardImage = (TouchImageView) findViewById(R.id.idcard_six_front);
				break;
			case 7:
				cardImage = (TouchImageView) findViewById(R.id.idcard_seven_front);
				break;
			case 8:
				cardImage = (TouchImageView) findViewById(R.id.idcard_eight_front);
				break;
			case 9:
				cardImage = (TouchImageView) findViewById(R.id.idcard_nine_front);
				break;
			// Any other viewIndex leaves cardImage pointing at the previous page.
			default:

		}
		// The motion listener is set again on each page so flings over whichever page is showing
		// are still detected.
		if (cardImage != null) {
			cardImage.setMotionEventListener(motionListener);
		}
	}

	private void setupActionBar() {
		// The custom title view supplies the title text, whose click goes back, and the action
		// button, which opens sharing through ShareClickListener.
		ActionBar actionBar = this.getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		actionBar.setCustomView(R.layout.titleview);

		((SWTextView) this.findViewById(R.id.title)).setText(getResources().getString(R.string.title_id_card));
		((SWTextView) this.findViewById(R.id.title)).setOnClickListener(new BackClickListener(this));

		((ImageButton) this.findViewById(R.id.action)).setVisibility(View.VISIBLE);
		((ImageButton) this.findViewById(R.id.action)).setOnClickListener(new ShareClickListener(this));
	}

	/**
	 * Runs before initViews, so the restored isFront decides which side initViews shows first and
	 * currentIndex decides which card; getInt yields 0 for a key that is absent.
	 */
	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			this.isFront = savedInstanceState.getBoolean("IsFront", true);
			this.viewIndex = savedInstanceState.getInt("CurrentView");
			this.currentIndex = savedInstanceState.getInt("CurrentIndex");
		}
	}

	/**
	 * Removes the directory and its contents by starting a separate rm -r process; an IOException
	 * while starting it is ignored, and nothing happens when the path does not exist.
	 */
	private void deleteDirectory(String directoryName) {
		File file = new File(directoryName);
		if (file.exists()) {
			String deleteCmd = "rm -r " + directoryName;
			Runtime runtime = Runtime.getRuntime();
			try {
				runtime.exec(deleteCmd);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Returns true only when READ_CONTACTS is already granted; otherwise it starts the system
	 * request with code 101 and returns false, and the flow resumes in onRequestPermissionsResult.
	 */
	final boolean checkContactsPermission() {
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);

		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] { android.Manifest.permission.READ_CONTACTS }, requestCode);
			return false;
		} else {
			return true;
		}
	}

	// Sends the user back to the home screen when the application reports an invalid state.
	private boolean checkSessionValid() {
		// Returns false only after starting HomeActivity, which happens when the application
		// object exists but has no access token; a null app counts as valid.
		// FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing HomeActivity in the
		// task.
		super.onResume();
		if (app != null && !app.hasAccessToken()) {
			Intent launchNextActivty = new Intent(app, HomeActivity.class);
			launchNextActivty.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(launchNextActivty);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Failures while resolving or deleting the external folder are ignored.
	 */
	private void deleteTempFolder() {
		try {
			String dirName = Environment.getExternalStorageDirectory() + "/Wellcare";
			File dir = new File(dirName);
			deleteDirectory(dir.getAbsolutePath());
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes each card's front and back files, then the external folder; the first exception,
	 * such as one from a null idCards, is logged and stops the remaining deletions.
	 */
	private void cleanupTempFiles() {
		try {
			for (int index = 0; index < this.idCards.size(); index++) {
				new File(this.idCards.get(index).frontPath).delete();
				new File(this.idCards.get(index).backPath).delete();
			}
			this.deleteTempFolder();
		} catch (Exception e) {
			Logger.logError("IdCardActivityMultiple", e.toString(), e);
		}
	}

	/**
	 * Arrays.asList returns a fixed-size list backed by the array, in the same order as idCards.
	 */
	private List<String> getBackPaths() {
		String[] backPaths = new String[this.idCards.size()];
		for (int index = 0; index < backPaths.length; index++) {
			backPaths[index] = this.idCards.get(index).backPath;
		}
		return Arrays.asList(backPaths);
	}

	private List<String> getFrontPaths() {
		String[] frontPaths = new String[this.idCards.size()];
		for (int index = 0; index < frontPaths.length; index++) {
			frontPaths[index] = this.idCards.get(index).frontPath;
		}
		return Arrays.asList(frontPaths);
	}

	// Copies the front and back images of every card to external storage for sharing.
	private ArrayList<Uri> buildShareUris() throws IOException {
		// Adds two URIs per card, front then back, so three cards give six attachments. Copies are
		// named cardName plus Front.png or Back.png, so two cards with the same cardName write to
		// the same files.
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (int idCardIndex = 0; idCardIndex < this.idCards.size(); idCardIndex++) {
			File sdCard = new File(Environment.getExternalStorageDirectory() + "/WellCare");
			// If the folder is missing and mkdir fails, the FileNotFoundException reaches
			// shareByEmail, which shows the no SD card message instead of the chooser.
			if (!sdCard.exists() && !sdCard.mkdir()) {
				throw new FileNotFoundException("No External Storage available.");
			}
			String path = sdCard.getAbsolutePath() + File.separator + this.idCards.get(idCardIndex).cardName + "Front.png";
			FileUtils.copyFile(this.idCards.get(idCardIndex).frontPath, path);
			uris.add(Uri.fromFile(new File(path)));

			path = sdCard.getAbsolutePath() + File.separator
					+ this.idCards.get(idCardIndex).cardName + "Back.png";
			FileUtils.copyFile(this.idCards.get(idCardIndex).backPath, path);
			uris.add(Uri.fromFile(new File(path)));
		}
		return uris;
	}

	/**
	 * Order matters here: the path lists must exist before lastIndex, the first bitmap and the
	 * paging dots are computed from them, and the buttons must be found before frontClicked or
	 * backClicked updates their state. Any exception in this sequence ends setup and shows an
	 * error dialog.
	 */
	private void initViews() {
		try {
			setContentView(R.layout.id_card_multiple);
			this.cardImage = (TouchImageView) this.findViewById(R.id.idcard_zero_front);
			cardImage.setMotionEventListener(motionListener);
			this.pagingLayout = (LinearLayout) this.findViewById(R.id.idcard_paging);
			this.frontPaths = getFrontPaths();
			this.backPaths = getBackPaths();
			if (this.frontPaths == null) {
				this.exit();
			}
			// An empty card list gives lastIndex -1, so no dots are created.
			this.lastIndex = this.frontPaths.size() - 1;
			Logger.log("IdCardActivityMultiple", "Current Index: " + currentIndex);
			this.flipper = (ViewFlipper) findViewById(R.id.idcard_flipper);

			this.slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
			this.slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
			this.slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
			this.slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);

			// Fades apply until the first fling, which switches the flipper to the slide
			// animations for its direction.
			this.flipper.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));

			this.loadCurrentBitmap();
			// This first image is the front; frontClicked or backClicked below then loads the side
			// chosen by the restored isFront.
			this.cardImage.setImageBitmap(cardBitmap);
			System.gc();
			// Dots are shown only when there are at least two cards.
			if (this.lastIndex >= 1) {
				this.createPagingDots();
			}
			this.frontButton = (SWButton) this.findViewById(R.id.idcard_control_front);
			this.backButton = (SWButton) this.findViewById(R.id.idcard_control_back);
			if (this.isFront) {
				this.frontClicked(null);
			} else {
				this.backClicked(null);
			}

			// onTouchEvent and MotionEventForwarder both call this detector, so it has to exist
			// before touches are delivered.
			this.gestureDetector = new GestureDetector(new FlingListener());
			this.touchListener = new GestureTouchListener(this);
		} catch (Exception ex) {
			ErrorLogger.showErrorDialog(this, 2364, ex.toString(), ex);
		}
	}

	/**
	 * Creates one dot per card with 2 px side margins, then highlights the dot for currentIndex.
	 */
	private void createPagingDots() {
		this.pagingDots = new ImageView[this.frontPaths.size()];
		for (int index = 0; index < this.pagingDots.length; index++) {
			this.pagingDots[index] = new ImageView(this);
			this.pagingDots[index].setBackgroundResource(R.drawable.paging_normal);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(2, 0, 2, 0);
			this.pagingDots[index].setLayoutParams(params);
			this.pagingLayout.addView(this.pagingDots[index]);
		}
		this.updateCurrentView();
	}

	public void sendFax(String faxNumber) {
		// ProgressTask runs FaxSendTask with the number entered by the user and shows the sending
		// message while it works.
		new ProgressTask(this, new FaxSendTask(this, faxNumber), "Sending fax …").execute();
	}

	/**
	 * view is not read, which is why initViews can pass null; the bitmap comes from the current
	 * card's back path.
	 */
	public void backClicked(View view) {
		try {
			this.cardImage.setImageBitmap(BitmapUtils.loadBitmap(this.idCards.get(currentIndex).backPath));
			this.isFront = false;
			this.updateButtonStates();
		} catch (Exception e) {
			ErrorLogger.showErrorDialog(this, 2368, e.toString(), e);
		}
	}

	// 1: share options, 2/3: email/fax terms question, 5/6: terms refused, 7/8: email/fax terms text
	protected void displayDialog(int id) {
		MessageDialogFragment dialog;
		try {
			// Ids 1, 2 and 3 open only for a valid session, while 5 to 8 open without a check; any
			// other id does nothing.
			switch (id) {
				case 1:
					final Dialog sendDialog = new Dialog(this);
					// sendDialog is created first but shown only when the session check passes.
					if (this.checkSessionValid()) {
						sendDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						sendDialog.setContentView(R.layout.send_dialog);
						SWTextView title = (SWTextView) sendDialog.findViewById(R.id.share_dialog_title);
						title.setVisibility(View.VISIBLE);
						title.setText("How do you want to share your ID Card?");
						SWButton sendMail = (SWButton) sendDialog.findViewById(R.id.send_dialog_button1);
						sendMail.setText(R.string.send_email);
						sendMail.setOnClickListener(new ShareByEmailClickListener(this, sendDialog));
						SWButton sendFax = (SWButton) sendDialog.findViewById(R.id.send_dialog_button2);
						sendFax.setText(R.string.send_fax);
						sendFax.setOnClickListener(new ShareByFaxClickListener(this, sendDialog));
						SWButton cancelButton = (SWButton) sendDialog.findViewById(R.id.send_dialog_cancel);
						cancelButton.setOnClickListener(new CancelDialogListener(this, sendDialog));
						sendDialog.show();
					}
					break;
				case 2:
					if (this.checkSessionValid()) {
						dialog = MessageDialogFragment
								.newInstance("Do you agree to email Terms of Use?");
						dialog.show(getSupportFragmentManager(), "dialog");
						dialog.setPositiveButton(getString(R.string.yes), new AcceptEmailTermsListener(this));
						dialog.setNeutralButton(getString(R.string.view_terms), new ViewEmailTermsListener(this));
						dialog.setNegativeButton(getString(R.string.no),
								new DeclineEmailTermsListener(this));
					}
					break;
				case 3:
					if (this.checkSessionValid()) {
						dialog = MessageDialogFragment
								.newInstance("Do you agree to faxing Terms of Use?");
						dialog.show(getSupportFragmentManager(), "dialog");
						dialog.setPositiveButton(getString(R.string.yes), new FaxDialogClickListener(this));
						dialog.setNeutralButton(getString(R.string.view_terms), new ViewFaxTermsListener(this));
						dialog.setNegativeButton(getString(R.string.no), new DeclineFaxTermsListener(this));
					}
					break;

				case 5:
					dialog = MessageDialogFragment
							.newInstance("You must agree to the Terms of Use to email your ID card.");
					dialog.show(getSupportFragmentManager(), "dialog");
					break;

				case 6:
					dialog = MessageDialogFragment
							.newInstance("You must agree to the Terms of Use to fax your ID card.");
					dialog.show(getSupportFragmentManager(), "dialog");
					break;

				case 7:
					dialog = MessageDialogFragment
							.newInstance(this.getString(R.string.terms_of_use_email));
					dialog.setTitle(this.getString(R.string.terms_of_use_email_title));
					dialog.show(getSupportFragmentManager(), "dialog");
					dialog.setPositiveButton(getString(R.string.ok), new BackToEmailTermsListener(this));
					break;

				case 8:
					dialog = MessageDialogFragment.newInstance(this.getString(R.string.terms_of_use_fax));
					dialog.setTitle(this.getString(R.string.terms_of_use_fax_title));
					dialog.show(getSupportFragmentManager(), "dialog");
					dialog.setPositiveButton(getString(R.string.ok), new BackToFaxTermsListener(this));
					break;
			}
		} catch (Exception e) {
			ErrorLogger.showErrorDialog(this, 2370, e.toString(), e);
		}
	}

	/**
	 * Like backClicked, but loads the current card's front image and marks the front button as
	 * selected.
	 */
	public void frontClicked(View view) {
		try {
			this.cardImage.setImageBitmap(BitmapUtils.loadBitmap(this.idCards.get(currentIndex).frontPath));
			this.isFront = true;
			this.updateButtonStates();
		} catch (Exception e) {
			ErrorLogger.showErrorDialog(this, 2366, e.toString(), e);
		}
	}

	@Override
	protected void onReady() {
		// Shows the share choice dialog (id 1) only for a valid session; displayDialog checks the
		// session again itself.
		if (checkSessionValid()) {
			displayDialog(1);
		}
	}

	/**
	 * Sets the front side and re-arms skipRefresh, so a refresh that does not follow a new fling
	 * leaves the button state alone.
	 */
	public void resetToFront() {
		this.frontClicked(this.frontButton);
		this.skipRefresh = true;
	}

	@Override
	public void onBackPressed() {
		// Deletes the card image files and the external share folder before the activity is
		// finished.
		this.cleanupTempFiles();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			app = (StaywellApplication) getApplication();
			showActionButton();
			setupActionBar();
			setTitle(getString(R.string.title_id_card));
			// readIdCards and restoreState must run before initViews, which reads idCards, isFront
			// and currentIndex.
			readIdCards();
			this.restoreState(savedInstanceState);
			this.initViews();
			AppConfig.loggedOut = false;
		} catch (Exception ex) {
			ErrorLogger.showErrorDialog(this, 2360, ex.toString(), ex);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuActions.inflateMenu(this, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MenuActions.handleMenuItem(this, item);
		return true;
	}

	@Override
	protected void onPause() {
		if (this.isFinishing()) {
		}
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 101:
				if ((grantResults.length > 0)
						&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					if (this.checkContactsPermission()) {
						this.displayDialog(3);
					}
				}
		}
	}

	@Override
	protected void onResume() {
		// Besides the session check, a set AppConfig.waitingForAlarm closes this screen whenever
		// it resumes.
		super.onResume();
		this.checkSessionValid();
		if (AppConfig.waitingForAlarm) {
			this.finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the side and the card index are written here.
		outState.putBoolean("IsFront", this.isFront);
		outState.putInt("CurrentIndex", this.currentIndex);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch consumed by the fling detector is not passed to the default handling.
		if (this.gestureDetector.onTouchEvent(event)) {
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Sends every card image, front and back, through a chooser for ACTION_SEND_MULTIPLE apps.
	 */
	protected void shareByEmail() {
		try {
			Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Staywell Health Member ID Card");
			emailIntent.putExtra(Intent.EXTRA_TEXT,
					"Staywell Health Member ID Card is attached to this message.");
			emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, buildShareUris());
			startActivity(Intent.createChooser(emailIntent, "Send Mail Using"));
		} catch (FileNotFoundException fnfEx) {
			MessageDialogFragment dialog = MessageDialogFragment
					.newInstance("There is no SD Card attached. You can't send this email with the attachments.");
			dialog.show(getSupportFragmentManager(), "dialog");
			dialog.setPositiveButton(getString(R.string.ok), new DismissClickListener(this));
		} catch (Exception ex) {
			ErrorLogger.showErrorDialog(this, 2372, ex.toString(), ex);
		}
	}

	/**
	 * After a fling, skipRefresh is false, so resetToFront first sets the front side and the
	 * buttons; the front bitmap for currentIndex is then loaded into the page cardImage now points
	 * to.
	 */
	public void refreshCurrentImage() {
		try {
			if (!this.skipRefresh) {
				this.resetToFront();
			}
			this.loadCurrentBitmap();
			cardImage.setImageBitmap(cardBitmap);
		} catch (Exception ex) {
			ErrorLogger.showErrorDialog(this, 2376, ex.toString(), ex);
		}
	}

	/**
	 * Rejects flings with more than 250 px of vertical travel, and needs over 120 px of horizontal
	 * travel at a speed above 200. Example: a move from x=400 to x=250 with velocityX -300 covers
	 * 150 px leftward, so the next card is shown.
	 */
	class FlingListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// Set before refreshCurrentImage runs so the refresh resets the view to the front
				// side.
				skipRefresh = false;
				cardImage.postInvalidate();
				if (Math.abs(e1.getY() - e2.getY()) > 250) {
					return false;
				}
				// right to left swipe
				if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
					flipper.setInAnimation(slideLeftIn);
					flipper.setOutAnimation(slideLeftOut);
					// At the last card the gesture is still consumed but nothing moves.
					if (currentIndex == lastIndex) {
						return true;
					} else {
						currentIndex++;
					}
					// viewIndex steps 0 to 9 and then back to 0, separately from currentIndex;
					// with twelve cards, ten forward flings from the start give currentIndex 10
					// and viewIndex 0.
					if (viewIndex == 0) {
						viewIndex = 1;
						cardImage = (TouchImageView) findViewById(R.id.idcard_one_front);
						refreshCurrentImage();
					} else if (viewIndex == 1) {
						viewIndex = 2;
						cardImage = (TouchImageView) findViewById(R.id.idcard_two_front);
						refreshCurrentImage();
					} else if (viewIndex == 2) {
						viewIndex = 3;
						cardImage = (TouchImageView) findViewById(R.id.idcard_three_front);
						refreshCurrentImage();
					} else if (viewIndex == 3) {
						viewIndex = 4;
						cardImage = (TouchImageView) findViewById(R.id.idcard_four_front);
						refreshCurrentImage();
					} else if (viewIndex == 4) {
						viewIndex = 5;
						cardImage = (TouchImageView) findViewById(R.id.idcard_five_front);
						refreshCurrentImage();
					} else if (viewIndex == 5) {
						viewIndex = 6;
						cardImage = (TouchImageView) findViewById(R.id.idcard_six_front);
						refreshCurrentImage();
					} else if (viewIndex == 6) {
						viewIndex = 7;
						cardImage = (TouchImageView) findViewById(R.id.idcard_seven_front);
						refreshCurrentImage();
					} else if (viewIndex == 7) {
						viewIndex = 8;
						cardImage = (TouchImageView) findViewById(R.id.idcard_eight_front);
						refreshCurrentImage();
					} else if (viewIndex == 8) {
						viewIndex = 9;
						cardImage = (TouchImageView) findViewById(R.id.idcard_nine_front);
						refreshCurrentImage();
					} else {
						viewIndex = 0;
						cardImage = (TouchImageView) findViewById(R.id.idcard_zero_front);
						refreshCurrentImage();
					}
					System.gc();
					Logger.log("ImageViewFlipper", "Current View: " + viewIndex);
					// cardImage already holds the new bitmap, so the page that slides in shows the
					// next card at once.
					flipper.showNext();
					// Moves the dot highlight and attaches the motion listener to the page that is
					// now visible.
					updateCurrentView();
					return true;
				}
				// left to right swipe
				if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
					flipper.setInAnimation(slideRightIn);
					flipper.setOutAnimation(slideRightOut);
					// At the first card the gesture is consumed without moving.
					if (currentIndex == 0) {
						return true;
					} else {
						currentIndex--;
					}
					// Steps the page ring backwards, from 0 around to 9.
					if (viewIndex == 9) {
						viewIndex = 8;
						cardImage = (TouchImageView) findViewById(R.id.idcard_eight_front);
						refreshCurrentImage();
					} else if (viewIndex == 8) {
						viewIndex = 7;
						cardImage = (TouchImageView) findViewById(R.id.idcard_seven_front);
						refreshCurrentImage();
					} else if (viewIndex == 7) {
						viewIndex = 6;
						cardImage = (TouchImageView) findViewById(R.id.idcard_six_front);
						refreshCurrentImage();
					} else if (viewIndex == 6) {
						viewIndex = 5;
						cardImage = (TouchImageView) findViewById(R.id.idcard_five_front);
						refreshCurrentImage();
					} else if (viewIndex == 5) {
						viewIndex = 4;
						cardImage = (TouchImageView) findViewById(R.id.idcard_four_front);
						refreshCurrentImage();
					} else if (viewIndex == 4) {
						viewIndex = 3;
						cardImage = (TouchImageView) findViewById(R.id.idcard_three_front);
						refreshCurrentImage();
					} else if (viewIndex == 3) {
						viewIndex = 2;
						cardImage = (TouchImageView) findViewById(R.id.idcard_two_front);
						refreshCurrentImage();
					} else if (viewIndex == 2) {
						viewIndex = 1;
						cardImage = (TouchImageView) findViewById(R.id.idcard_one_front);
						refreshCurrentImage();
					} else if (viewIndex == 1) {
						viewIndex = 0;
						cardImage = (TouchImageView) findViewById(R.id.idcard_zero_front);
						refreshCurrentImage();
					} else {
						viewIndex = 9;
						cardImage = (TouchImageView) findViewById(R.id.idcard_nine_front);
						refreshCurrentImage();
					}
					System.gc();
					Logger.log("ImageViewFlipper", "Current View: " + viewIndex);
					flipper.showPrevious();
					updateCurrentView();
					return true;
				}
			} catch (Exception e) {
			}
			// Exceptions raised during a fling are swallowed, and the gesture is then reported as
			// not handled.
			return false;
		}
	}

	/**
	 * Passes touches from a card view to gestureDetector so flings over an image also turn the
	 * pages.
	 */
	class MotionEventForwarder implements MotionEventListener {
		@Override
		public void onMotionEvent(MotionEvent motionEvent) {
			gestureDetector.onTouchEvent(motionEvent);
		}
	}
}

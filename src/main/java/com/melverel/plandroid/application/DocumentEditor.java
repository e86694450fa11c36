/*
 * Runs a rich-text editor screen: an EditText whose character styles are kept as spans, next to a
 * hidden vertical toolbar that slides in on a leftward fling. mBuffer holds a styled snapshot of
 * the text. After every edit, TextListener strips the editor's own span kinds from the live text
 * and rebuilds them from that snapshot around the changed range, styling newly typed text from the
 * TypingState. Toolbar style buttons call toggleSelectionSpan, which toggles a span over the
 * selected range or, when nothing is selected, returns false so the caller flips the typing state
 * instead. File actions go through a FileService and DialogUtil, and the TextListener mChanging
 * flag keeps programmatic changes from being restyled as typing.
 */
package com.melverel.plandroid.application;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView.BufferType;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;
import com.melverel.plandroid.service.FileService;
import com.melverel.plandroid.service.FileServiceFactory;
import com.melverel.plandroid.util.DialogUtil;

import java.io.File;

public class DocumentEditor extends Activity {
	
	
	private EditText mEditText = null;
	private FileService mFileService;
	/**
	 * Styled snapshot of the text as of the last rebuild, used as the span source because the live
	 * editable is stripped before each restyle; this class always replaces it with a new builder
	 * rather than editing it in place.
	 */
	private SpannableStringBuilder mBuffer = null;
	/**
	 * Typing state: the styles given to newly entered text, toggled by the toolbar buttons
	 * whenever there is no selection.
	 */
	private TypingState mCurrentState = null;
	/**
	 * Set by any text edit or selection restyle; only setSaved clears it.
	 */
	private boolean mModified = false;
	private TextListener mTextListener = null;
	/**
	 * Null while the document is untitled, which makes the save button open the save-as dialog
	 * instead of saving directly.
	 */
	private File mCurrentFile;
	private GestureDetector mGestureDetector;
	private ScrollView mToolBar;
	/**
	 * Tracks whether the toolbar is shown, so a left fling only opens it and a right fling only
	 * closes it.
	 */
	private boolean mToolBarOut = false;
	/**
	 * Static so the text outlives this activity instance; onSaveInstanceState stores the buffer
	 * here and onCreate seeds the new buffer from it.
	 */
	public static CharSequence sSavedText = "";
	/**
	 * Request code that onActivityResult matches before reading the chosen document path.
	 */
	public static final int DOC_REQUEST = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		this.mCurrentState = new TypingState();
		this.mTextListener = new TextListener();
		this.mEditText = new EditText(this);
		this.mEditText.setGravity(Gravity.TOP|Gravity.LEFT);
		// The editor starts from the saved text, and the snapshot and the EditText get the same
		// content so span offsets line up from the first edit.
		this.mBuffer = new SpannableStringBuilder(sSavedText);
		this.mEditText.setText(this.mBuffer, BufferType.EDITABLE);
		this.mEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		this.mEditText.setSingleLine(false);
		// The watcher is attached after setText, so the initial content is never treated as typed
		// text.
		this.mEditText.addTextChangedListener(this.mTextListener);
		this.mEditText.setCursorVisible(true);
		LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, (float)0.95);
    	this.mEditText.setLayoutParams(editTextParams);
		this.mEditText.setMaxWidth(this.mEditText.getWidth());
		LinearLayout rootLayout = new LinearLayout(DocumentEditor.this);
		rootLayout.setBackgroundColor(Color.LTGRAY);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		rootLayout.setPadding(0, 0, 0, 0);
		rootLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout buttonLayout = new LinearLayout(DocumentEditor.this);
    	buttonLayout.setPadding(0, 0, 0, 0);
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
    	addButtonsToView(buttonLayout);
    	this.mToolBar = new ScrollView(this);
    	this.mToolBar.addView(buttonLayout);
    	// Hidden at start, which matches mToolBarOut starting as false.
    	this.mToolBar.setVisibility(View.GONE);
        rootLayout.addView(this.mEditText);
        rootLayout.addView(this.mToolBar);
        // GESTURE DETECTION
        this.mGestureDetector = new GestureDetector(this, new DocumentEditor.GestureListener());
        // Touches go through the gesture detector first; returning its result means only events
        // its listener reports as handled, such as a qualifying fling, are kept from the EditText.
        this.mEditText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return DocumentEditor.this.mGestureDetector.onTouchEvent(event);
			}
		});
        setContentView(rootLayout);
        this.mFileService = FileServiceFactory.getFileService();
        // The file service is given this activity so its save, open and clear operations act on
        // this editor.
        this.mFileService.setWriter(this);
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// Stores the live snapshot reference, not a copy, in the static field that the next
    	// onCreate reads.
    	sSavedText = this.mBuffer;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.writer_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.settings:
            	Intent settings  = new Intent(this, Settings.class);
                startActivity(settings);
            	break;
        	case R.id.editCats:
                Intent i = new Intent(this, CategoryManager.class);
           	 	startActivity(i);
        	}
        // Always returns true, so every item counts as handled, including ids with no case here.
        return true;
    }
    
	
	/**
	 * Builds the toolbar buttons, their label spans and their listeners, then adds them to the
	 * given vertical layout. Each label span is also a setting: the colour buttons read their
	 * current colour back from their own label spans.
	 */
	private void addButtonsToView(LinearLayout layout) {
		Button bold; Button italic; Button underline; Button strikethough; Button textColor; 
		Button highlight; Button subscript; Button superscript; ImageButton save;
		ImageButton open; ImageButton newF;
		bold = new Button(this);
		italic = new Button(this);
		underline = new Button(this);
		strikethough = new Button(this);
		textColor = new Button(this);
		highlight = new Button(this);
		subscript = new Button(this);
		superscript = new Button(this);
		save = new ImageButton(DocumentEditor.this);
		open = new ImageButton(DocumentEditor.this);
		newF = new ImageButton(DocumentEditor.this);
		// creating the text spans
		SpannableStringBuilder boldString = new SpannableStringBuilder("B");
		boldString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 1, 0);
		SpannableStringBuilder italicString = new SpannableStringBuilder("I");
		italicString.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 1, 0);
		SpannableStringBuilder underlineString = new SpannableStringBuilder("U");
		underlineString.setSpan(new UnderlineSpan(), 0, 1, 0);
		// The label shows the effect of each button; "x2" with a shrunken blue second character
		// previews subscript and superscript.
		SpannableStringBuilder strikethroughString = new SpannableStringBuilder("abc");
		strikethroughString.setSpan(new StrikethroughSpan(), 0, 3, 0);
		SpannableStringBuilder textColorString = new SpannableStringBuilder("A");
		textColorString.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, 0);
		textColorString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 1, 0);
		SpannableStringBuilder highlightString = new SpannableStringBuilder("ab");
		highlightString.setSpan(new BackgroundColorSpan(Color.YELLOW), 0, 2, 0);
		SpannableStringBuilder subscriptString = new SpannableStringBuilder("x2");
		subscriptString.setSpan(new SubscriptSpan(), 1, 2, 0);
		subscriptString.setSpan(new RelativeSizeSpan((float) 0.7), 1, 2, 0);
		subscriptString.setSpan(new ForegroundColorSpan(Color.BLUE), 1, 2, 0);
		SpannableStringBuilder superscriptString = new SpannableStringBuilder("x2");
		superscriptString.setSpan(new SuperscriptSpan(), 1, 2, 0);
		superscriptString.setSpan(new RelativeSizeSpan((float) 0.7), 1, 2, 0);
		superscriptString.setSpan(new ForegroundColorSpan(Color.BLUE), 1, 2, 0);
		bold.setText(boldString);
        italic.setText(italicString);
        underline.setText(underlineString);
        strikethough.setText(strikethroughString);
        textColor.setText(textColorString);
        highlight.setText(highlightString);
        subscript.setText(subscriptString);
        superscript.setText(superscriptString);
        save.setImageResource(R.drawable.save_icon);
        save.setBackgroundResource(R.drawable.writer_tool_button_drawable);
        open.setImageResource(R.drawable.open_icon);
        open.setBackgroundResource(R.drawable.writer_tool_button_drawable);
        newF.setImageResource(R.drawable.new_icon);
        newF.setBackgroundResource(R.drawable.writer_tool_button_drawable);
        bold.setBackgroundColor(Color.LTGRAY);
        italic.setBackgroundColor(Color.LTGRAY);
        underline.setBackgroundColor(Color.LTGRAY);
        strikethough.setBackgroundColor(Color.LTGRAY);
        textColor.setBackgroundColor(Color.LTGRAY);
        highlight.setBackgroundColor(Color.LTGRAY);
        subscript.setBackgroundColor(Color.LTGRAY);
        superscript.setBackgroundColor(Color.LTGRAY);
        save.setHapticFeedbackEnabled(true);
        highlight.setHapticFeedbackEnabled(true);
        textColor.setHapticFeedbackEnabled(true);
        // Style buttons get a minimum height of 10.5% of the display height, e.g. an 800 px tall
        // display gives (int)(800 * 0.105) = 84 px.
        WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		int h = d.getHeight();
		float heightFraction = (float)0.105;
		bold.setMinHeight((int)(h * heightFraction));
		italic.setMinHeight((int)(h * heightFraction));
		underline.setMinHeight((int)(h * heightFraction));
		strikethough.setMinHeight((int)(h * heightFraction));
		textColor.setMinHeight((int)(h * heightFraction));
		highlight.setMinHeight((int)(h * heightFraction));
		subscript.setMinHeight((int)(h * heightFraction));
		superscript.setMinHeight((int)(h * heightFraction));
        // adding listeners
        save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a current file there is nothing to write to, so save acts like save-as.
				if (DocumentEditor.this.mCurrentFile == null) {
					DialogUtil.createSaveAsDialog(DocumentEditor.this, false).show();
				} else {
					try {
						DocumentEditor.this.mFileService.save(mCurrentFile);
					} catch (Exception e) {
						// Any failure from the save call ends in a toast naming the file rather
						// than propagating.
						DialogUtil.createToast(DocumentEditor.this, "Unable to save " + DocumentEditor.this.mCurrentFile.getName());
					}
				}
			}
        });
        save.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press always asks for a new name, even when a current file is set.
				DialogUtil.createSaveAsDialog(DocumentEditor.this, false).show();
				return true;
			}
        });
        open.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The modified flag and current file are passed so the dialog can decide whether
				// unsaved changes need handling first.
				DialogUtil.createOpenFileDialog(DocumentEditor.this, mModified, mCurrentFile);
			}
        });
        newF.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unsaved changes lead to a save prompt, using the file-aware variant when a file
				// is set; only an unmodified document is cleared straight away and its tab renamed
				// "Untitled".
				if (mModified && mCurrentFile != null) {
					DialogUtil.createNewFileSavePrompt(DocumentEditor.this, mCurrentFile).show();
				} else if (mModified) {
					DialogUtil.createNewFileSavePrompt(DocumentEditor.this).show();
				} else {
					mFileService.clear();
					((PlanDroid)getParent()).setTabTitle(PlanDroid.DOCS_TAB, "Untitled");
				}
			}
        });
        bold.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a selection the span is toggled on that range; otherwise the typing state
				// flips and the button turns gold while bold typing is on, grey when it is off.
				if (!toggleSelectionSpan(new StyleSpan(android.graphics.Typeface.BOLD))) {
					DocumentEditor.this.mCurrentState.isBold = DocumentEditor.this.mCurrentState.isBold ? false : true;
					if (DocumentEditor.this.mCurrentState.isBold) {
						bold.setBackgroundColor(Color.rgb(255, 215, 0));
					} else {
						bold.setBackgroundColor(Color.LTGRAY);
					}
				}
			}
        });
        italic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!toggleSelectionSpan(new StyleSpan(android.graphics.Typeface.ITALIC))) {
					DocumentEditor.this.mCurrentState.isItalic = DocumentEditor.this.mCurrentState.isItalic ? false : true;
					if (DocumentEditor.this.mCurrentState.isItalic) {
						italic.setBackgroundColor(Color.rgb(255, 215, 0));
					} else {
						italic.setBackgroundColor(Color.LTGRAY);
					}
				}
			}
        });
        underline.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!toggleSelectionSpan(new UnderlineSpan())) {
					DocumentEditor.this.mCurrentState.hasUnderline = DocumentEditor.this.mCurrentState.hasUnderline ? false : true;
					if (DocumentEditor.this.mCurrentState.hasUnderline) {
						underline.setBackgroundColor(Color.rgb(255, 215, 0));
					} else {
						underline.setBackgroundColor(Color.LTGRAY);
					}
				}
			}
        });
        strikethough.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!toggleSelectionSpan(new StrikethroughSpan())) {
					DocumentEditor.this.mCurrentState.hasStrikethrough = DocumentEditor.this.mCurrentState.hasStrikethrough ? false : true;
					if (DocumentEditor.this.mCurrentState.hasStrikethrough) {
						strikethough.setBackgroundColor(Color.rgb(255, 215, 0));
					} else {
						strikethough.setBackgroundColor(Color.LTGRAY);
					}
				}
				
			}
        });
        highlight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The highlight button applies a BackgroundColorSpan, taking its colour
				// from its own label's background span (yellow until changed by a long press),
				// with alpha forced to 190.
				SpannableStringBuilder sb = new SpannableStringBuilder(highlight.getText());
				BackgroundColorSpan col[] = sb.getSpans(0, sb.length(), BackgroundColorSpan.class);
				int intialcolor = col[0].getBackgroundColor();
				intialcolor = Color.argb(190,Color.red(intialcolor),Color.green(intialcolor),Color.blue(intialcolor));
				if (!toggleSelectionSpan(new BackgroundColorSpan(intialcolor))) {
					DocumentEditor.this.mCurrentState.isHighlighted = DocumentEditor.this.mCurrentState.isHighlighted ? false : true;
					if (DocumentEditor.this.mCurrentState.isHighlighted) {
						highlight.setBackgroundColor(Color.rgb(255, 215, 0));
					} else {
						highlight.setBackgroundColor(Color.LTGRAY);
					}
				}
			}
        });
        textColor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text colour button applies a ForegroundColorSpan, reading its colour
				// from its own label's text colour span (red until changed by a long press), opaque
				// like typed text.
				SpannableStringBuilder sb = new SpannableStringBuilder(textColor.getText());
				ForegroundColorSpan col[] = sb.getSpans(0, sb.length(), ForegroundColorSpan.class);
				int intialcolor = col[0].getForegroundColor();
				intialcolor = Color.argb(255,Color.red(intialcolor),Color.green(intialcolor),Color.blue(intialcolor));
				if (!toggleSelectionSpan(new ForegroundColorSpan(intialcolor))) {
					// hasDefaultTextColor is inverted relative to the button: the button is gold
					// while a custom text colour is active, i.e. when the flag is false.
					DocumentEditor.this.mCurrentState.hasDefaultTextColor = DocumentEditor.this.mCurrentState.hasDefaultTextColor ? false : true;
					if (!DocumentEditor.this.mCurrentState.hasDefaultTextColor) {
						textColor.setBackgroundColor(Color.rgb(255, 215, 0));
					} else {
						textColor.setBackgroundColor(Color.LTGRAY);
					}
				}
			}
        });
        subscript.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The size span passed first goes through a full rebuild but
				// addOrRemoveSpecficSpan leaves it unchanged; the 0.7 size is actually handled
				// inside the script branches.
				toggleSelectionSpan(new RelativeSizeSpan((float) 0.7));
				if (!toggleSelectionSpan(new SubscriptSpan())) {
					// The ternary binds after the &, so isScript becomes !(isScript && isSub):
					// pressing subscript while subscript is on turns scripting off, while pressing
					// it when off or in superscript turns subscript on and greys the superscript
					// button.
					DocumentEditor.this.mCurrentState.isScript = DocumentEditor.this.mCurrentState.isScript & DocumentEditor.this.mCurrentState.isSub ? false : true;
					DocumentEditor.this.mCurrentState.isSub = true;
					if (DocumentEditor.this.mCurrentState.isScript) {
						subscript.setBackgroundColor(Color.rgb(255, 215, 0));
						superscript.setBackgroundColor(Color.LTGRAY);
					} else {
						subscript.setBackgroundColor(Color.LTGRAY);
					}
				}
			}
        });
        superscript.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSelectionSpan(new RelativeSizeSpan((float) 0.7));
				if (!toggleSelectionSpan(new SuperscriptSpan())) {
					// Mirror of the subscript toggle: isScript becomes !(isScript && !isSub), so
					// superscript switches off only if it was the active script mode.
					DocumentEditor.this.mCurrentState.isScript = DocumentEditor.this.mCurrentState.isScript & !DocumentEditor.this.mCurrentState.isSub ? false : true;
					DocumentEditor.this.mCurrentState.isSub = false;
					if (DocumentEditor.this.mCurrentState.isScript) {
						superscript.setBackgroundColor(Color.rgb(255, 215, 0));
						subscript.setBackgroundColor(Color.LTGRAY);
					} else {
						superscript.setBackgroundColor(Color.LTGRAY);
					}
				}
			}
        	
        });
        highlight.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The colour picker opens on the label's current highlight colour; on OK the
				// label's span is replaced so later short clicks pick up the new colour.
				SpannableStringBuilder sb = new SpannableStringBuilder(highlight.getText());
				BackgroundColorSpan col[] = sb.getSpans(0, sb.length(), BackgroundColorSpan.class);
				int intialcolor = col[0].getBackgroundColor();
				OnAmbilWarnaListener cl = new OnAmbilWarnaListener() {
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						SpannableStringBuilder sb = new SpannableStringBuilder(highlight.getText());
						BackgroundColorSpan col[] = sb.getSpans(0, sb.length(), BackgroundColorSpan.class);
						sb.removeSpan(col[0]);
						sb.setSpan(new BackgroundColorSpan(color), 0, sb.length(), 0);
						highlight.setText(sb);
						// Keeps the chosen RGB but sets alpha to 0xbe (190), the same alpha the
						// short click applies, and turns highlighting on for typed text.
						mCurrentState.highlightColor = (color & 0x00ffffff) | 0xbe000000;
						mCurrentState.isHighlighted = true;
						highlight.setBackgroundColor(Color.rgb(255, 215, 0));
					}
					@Override
					public void onCancel(AmbilWarnaDialog dialog) {}
				};
				AmbilWarnaDialog dia = new AmbilWarnaDialog(DocumentEditor.this,intialcolor,cl);
				dia.show();
				return true;
			}
        });
        textColor.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				SpannableStringBuilder sb = new SpannableStringBuilder(textColor.getText());
				ForegroundColorSpan col[] = sb.getSpans(0, sb.length(), ForegroundColorSpan.class);
				int intialcolor = col[0].getForegroundColor();
				OnAmbilWarnaListener cl = new OnAmbilWarnaListener() {
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						SpannableStringBuilder sb = new SpannableStringBuilder(textColor.getText());
						ForegroundColorSpan col[] = sb.getSpans(0, sb.length(), ForegroundColorSpan.class);
						sb.removeSpan(col[0]);
						sb.setSpan(new ForegroundColorSpan(color), 0, sb.length(), 0);
						textColor.setText(sb);
						// Text colours are forced fully opaque, and choosing one leaves the
						// default text colour off for typed text.
						mCurrentState.textColor = (color & 0x00ffffff) | 0xff000000;
						mCurrentState.hasDefaultTextColor = false;
						textColor.setBackgroundColor(Color.rgb(255, 215, 0));
					}
					@Override
					public void onCancel(AmbilWarnaDialog dialog) {}
				};
				AmbilWarnaDialog dia = new AmbilWarnaDialog(DocumentEditor.this,intialcolor,cl);
				dia.show();
				return true;
			}
        });
        // adding buttons
        layout.addView(save);
        layout.addView(open);
        layout.addView(newF);
        layout.addView(bold);
        layout.addView(italic);
        layout.addView(underline);
        layout.addView(strikethough);
        layout.addView(textColor);
        layout.addView(highlight);
        layout.addView(subscript);
        layout.addView(superscript);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for DOC_REQUEST is handled; the chosen path arrives in the
		// "DOC_PATH" extra.
		if (requestCode == DOC_REQUEST && resultCode == RESULT_OK) {
			// receive result from the document browser
			String path = data.getExtras().getString("DOC_PATH");
			File f = new File(path);
			// If the file service cannot open the file in this editor, it is handed to another app
			// with an ACTION_EDIT intent, and a toast reports when no app can take it.
			if (!this.mFileService.openAttachedFile(path)) {
				Intent editIntent = new Intent();
				editIntent.setAction(Intent.ACTION_EDIT);
				editIntent.setData(Uri.fromFile(f));
				try {
					startActivity(editIntent);
				} catch (ActivityNotFoundException e) {
					DialogUtil.createToast(DocumentEditor.this, "Unable to open " + f.getName());
				}
			} else {
				PlanDroid pd = (PlanDroid)this.getParent();
				// On success the editor tab (index 3) shows the current file's name.
				pd.setTabTitle(PlanDroid.DOCS_TAB, this.mCurrentFile.getName());
			}
		}
	}
	
	/**
	 * Sets the file that a plain save writes to; passing null returns to save-as behaviour.
	 */
	public void setCurrentFile(File file) {
		this.mCurrentFile = file;
	}
	
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Distances in pixels along x; velocity is the x speed the detector reports in pixels per
         * second.
         */
        private static final int MIN_FLING_DISTANCE = 120;
        private static final int FLING_THRESHOLD_VELOCITY = 200;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        	boolean result = false;
            // A leftward fling opens the toolbar, e.g. from x=400 to x=250 is 150 px > 120,
            // provided it moves faster than 200 and the toolbar is closed; the opposite direction
            // closes it.
            if (e1.getX() - e2.getX() > MIN_FLING_DISTANCE && 
                    Math.abs(velocityX) > FLING_THRESHOLD_VELOCITY && !DocumentEditor.this.mToolBarOut) {
                // slide in
            	Animation slideIn = AnimationUtils.loadAnimation(DocumentEditor.this, R.anim.slide_in_right);
            	DocumentEditor.this.mToolBar.startAnimation(slideIn);
            	DocumentEditor.this.mToolBar.setVisibility(View.VISIBLE);
            	DocumentEditor.this.mToolBarOut = true;
            	result = true;
            } else if (e2.getX() - e1.getX() > MIN_FLING_DISTANCE && 
                    Math.abs(velocityX) > FLING_THRESHOLD_VELOCITY && DocumentEditor.this.mToolBarOut) {
                // slide out
            	Animation slideOut = AnimationUtils.loadAnimation(DocumentEditor.this, R.anim.slide_out_right);
            	DocumentEditor.this.mToolBar.startAnimation(slideOut);
            	DocumentEditor.this.mToolBar.setVisibility(View.GONE);
            	DocumentEditor.this.mToolBarOut = false;
            	result = true;
            }
            return result;
        }
	}
	
	// SETTING SPANS HELPERS START
	/**
	 * This function sets the span only to the selection. If there is no selection it returns false
	 * so that the caller can update the state instead.
	 *
	 */
	private boolean toggleSelectionSpan(Object obj) {
		// Selection ends may arrive in either order, so they are swapped to give s < e.
		int s = this.mEditText.getSelectionStart();
		int e = this.mEditText.getSelectionEnd();
		if (s == e) {
			return false;
		}
		if (s > e) {
			int temp = s; s = e; e = temp;
		}
		Editable eb = this.mEditText.getEditableText();
		// The guard makes TextListener ignore any watcher callbacks caused by the span changes
		// below.
		this.mTextListener.mChanging = true;
	    this.mModified = true;
		// Removes every span of the managed kinds, leaving other spans such as selection and input
		// spans untouched.
		Object[] spans = eb.getSpans(0, eb.length(), Object.class);
		for (Object i : spans) {
			if (spanFilter(i)) {
					eb.removeSpan(i);
			}
		}
		// Since the text itself is unchanged, snapshot offsets equal editable offsets and spans
		// are copied back as three pieces around the selection, with the toggled span applied to
		// the middle piece before the tail is restored.
		addSpansFromEditable(this.mBuffer, 0, eb, 0, s);
		addSpansFromEditable(this.mBuffer, s, eb, s, e - s);
		addOrRemoveSpecficSpan(eb,s,e,obj);
		addSpansFromEditable(this.mBuffer, e, eb, e, this.mBuffer.length() - e);
		// The new snapshot records the result so the next text edit rebuilds from it.
		this.mBuffer = new SpannableStringBuilder(eb);
		this.mTextListener.mChanging = false;
		return true;
	}
	
	/**
	 * Toggles one span kind on [s, e) of the editable: adds it when no span of that kind overlaps
	 * the range, otherwise removes the overlapping ones, with style and script spans combining or
	 * switching as described below.
	 */
	private static void addOrRemoveSpecficSpan(Editable eb, int s, int e, Object obj) {
		if (obj instanceof StyleSpan) {
			// if the object is a styleSpan
			StyleSpan temp = (StyleSpan)obj;
			StyleSpan[] list = eb.getSpans(s, e, StyleSpan.class);
			if (list.length == 0) {
				eb.setSpan(obj, s, e, 0);
			} else {
				for (StyleSpan i: list) {
					eb.removeSpan(i);
				}
				// Only the first overlapping style span is compared: equal styles just remove it,
				// so bold on bold turns bold off; bold on italic or italic on bold gives
				// BOLD_ITALIC; bold on BOLD_ITALIC leaves ITALIC, and italic on BOLD_ITALIC leaves
				// BOLD.
				if (temp.getStyle() != list[0].getStyle()) {
					if (list[0].getStyle() == android.graphics.Typeface.BOLD_ITALIC) {
						if (temp.getStyle() == android.graphics.Typeface.BOLD) {
							eb.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), s, e, 0);
						} else {
							eb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), s, e, 0);
						}
					} else {
						eb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), s, e, 0);
					}
				}
			}
		} else if (obj instanceof UnderlineSpan) {
			// if the object is an underline span
			UnderlineSpan[] list = eb.getSpans(s, e, UnderlineSpan.class);
			if (list.length == 0) {
				eb.setSpan(obj, s, e, 0);
			} else {
				for (UnderlineSpan i: list) {
					eb.removeSpan(i);
				}
			}
		} else if (obj instanceof StrikethroughSpan) {
			// if the object is an StrikeThroughSpann
			StrikethroughSpan[] list = eb.getSpans(s, e, StrikethroughSpan.class);
			if (list.length == 0) {
				eb.setSpan(obj, s, e, 0);
			} else {
				for (StrikethroughSpan i: list) {
					eb.removeSpan(i);
				}
			}
		} else if (obj instanceof RelativeSizeSpan) {
			// relative size spans are left unchanged
		} else if (obj instanceof SuperscriptSpan) {
			// if the object is a superscript span
			SuperscriptSpan[] list1 = eb.getSpans(s, e, SuperscriptSpan.class);
			SubscriptSpan[] list2 = eb.getSpans(s, e, SubscriptSpan.class);
			RelativeSizeSpan[] list3 = eb.getSpans(s, e, RelativeSizeSpan.class);
			// With no script span present, superscript is added together with a 0.7 size span.
			if (list1.length == 0 && list2.length == 0) {
				// if text doesn't currently contain either a super or subscript tag, add the super script and resize span
				eb.setSpan(obj, s, e, 0);
				eb.setSpan(new RelativeSizeSpan((float) 0.7), s, e, 0);
			} else {
				// if text contains super or subscript tag, remove it
				for (SuperscriptSpan i: list1) {
					eb.removeSpan(i);
				}
				for (SubscriptSpan i: list2) {
					eb.removeSpan(i);
				}
				for (RelativeSizeSpan i: list3) {
					eb.removeSpan(i);
				}
				// All script and size spans were removed; superscript is put back only when none
				// was present, so pressing it over subscript switches modes and pressing it over
				// superscript turns scripting off.
				if (list1.length == 0) {
					eb.setSpan(obj, s, e, 0);
					eb.setSpan(new RelativeSizeSpan((float) 0.7), s, e, 0);
				}
			}
		} else if (obj instanceof SubscriptSpan) {
			// if the object is a subscript span
			SuperscriptSpan[] list1 = eb.getSpans(s, e, SuperscriptSpan.class);
			SubscriptSpan[] list2 = eb.getSpans(s, e, SubscriptSpan.class);
			RelativeSizeSpan[] list3 = eb.getSpans(s, e, RelativeSizeSpan.class);
			if (list1.length == 0 && list2.length == 0) {
				// if text doesn't currently contain either a super or subscript tag, add the subscript and resize span
				eb.setSpan(obj, s, e, 0);
				eb.setSpan(new RelativeSizeSpan((float) 0.7), s, e, 0);
			} else {
				// if text contains super or subscript tag, remove it
				for (SuperscriptSpan i: list1) {
					eb.removeSpan(i);
				}
				for (SubscriptSpan i: list2) {
					eb.removeSpan(i);
				}
				for (RelativeSizeSpan i: list3) {
					eb.removeSpan(i);
				}
				// Same switch logic as superscript: subscript is re-added only when the range held
				// superscript instead of subscript.
				if (list2.length == 0) {
					eb.setSpan(obj, s, e, 0);
					eb.setSpan(new RelativeSizeSpan((float) 0.7), s, e, 0);
				}
			}
		} else if (obj instanceof ForegroundColorSpan) {
			// if the object is a foreground color span
			ForegroundColorSpan[] list = eb.getSpans(s, e, ForegroundColorSpan.class);
			// Colour spans toggle by presence alone: any existing text colour in the range is
			// removed whatever the requested colour.
			if (list.length == 0) {
				eb.setSpan(obj, s, e, 0);
			} else {
				for (ForegroundColorSpan i: list) {
					eb.removeSpan(i);
				}
			}
		} else if (obj instanceof BackgroundColorSpan) {
			// background color span
			BackgroundColorSpan[] list = eb.getSpans(s, e, BackgroundColorSpan.class);
			if (list.length == 0) {
				eb.setSpan(obj, s, e, 0);
			} else {
				for (BackgroundColorSpan i: list) {
					eb.removeSpan(i);
				}
			}
		}
	}
	// SETTING SPANS HELPERS END
	
	// SPANNABLE STRING BUILDER HELPER METHODS BELOW
	public static boolean spanFilter(Object obj) {
		// Marks the eight span kinds this editor owns; only these are stripped, rebuilt and
		// cloned, and every other span is left alone.
		if (obj instanceof StyleSpan || obj instanceof StrikethroughSpan ||
				obj instanceof UnderlineSpan || obj instanceof SuperscriptSpan ||
				obj instanceof SubscriptSpan || obj instanceof ForegroundColorSpan ||
				obj instanceof BackgroundColorSpan || obj instanceof RelativeSizeSpan) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Applies the typing state to freshly inserted text [s, e); a deletion gives s == e and adds
	 * nothing. Bold and italic together become a single BOLD_ITALIC span, and colours are added
	 * only when they differ from the defaults.
	 */
	private static void addCurrentStateSpans(Editable eb, int s, int e, TypingState state) {
		if (s == e) {
			return;
		}
		if (state.isBold && state.isItalic) {
			eb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), s, e, 0);
		} else if (state.isBold) {
			eb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), s, e, 0);
		} else if (state.isItalic){
			eb.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), s, e, 0);
		}
		if (state.hasUnderline) {
			eb.setSpan(new UnderlineSpan(), s, e, 0);
		}
		if (state.hasStrikethrough) {
			eb.setSpan(new StrikethroughSpan(), s, e, 0);
		}
		if (state.isScript) {
			if (state.isSub) {
				eb.setSpan(new SubscriptSpan(), s, e, 0);
				eb.setSpan(new RelativeSizeSpan((float) 0.7), s, e, 0);
			} else {
				eb.setSpan(new SuperscriptSpan(), s, e, 0);
				eb.setSpan(new RelativeSizeSpan((float) 0.7), s, e, 0);
			}
		}
		if (!state.hasDefaultTextColor) {
			eb.setSpan(new ForegroundColorSpan(state.textColor), s, e, 0);
		}
		if (state.isHighlighted) {
			eb.setSpan(new BackgroundColorSpan(state.highlightColor), s, e, 0);
		}
	}
	/**
	 * Copies managed spans from a region of from starting at fromStart onto to at toStart, shifting each
	 * by toStart - fromStart and clipping to [toStart, toStart + length]. Example: old text of 20 chars, span
	 * [2,8), one char at 5 replaced by three. The head copy clips it to [2,5), and the tail copy
	 * shifts it by +2 to [4,10) and clips to [8,22), giving [8,10).
	 */
	private static void addSpansFromEditable(Editable from, int fromStart, Editable to, int toStart, int length) {
		if (length == 0) {
			return;
		}
		// Every span in from is scanned, not just those in the region; addSpan drops the ones
		// falling outside after shifting.
		Object[] spans = from.getSpans(0, from.length(), Object.class);
		for (Object i : spans) {
			if (spanFilter(i)) {
				int s = from.getSpanStart(i) + (toStart - fromStart);
				int e = from.getSpanEnd(i) + (toStart - fromStart);
				addSpan(i, to, s, e, toStart, toStart + length);
			}
		}
	}
	/**
	 * Places a fresh copy of a span on to, clipped to [clipStart, clipEnd] and to the text length;
	 * spans lying wholly outside or clipped to nothing are skipped.
	 */
	private static void addSpan(Object object, Editable to, int spanstart, int spanend, int clipStart, int clipEnd) {
		if (spanstart > clipEnd || spanend < clipStart) {
			return;
		}
		if (spanstart < clipStart) {
			spanstart = clipStart;
		}
		if (spanend > clipEnd) {
			spanend = clipEnd;
		}
		// Guards against a clip window running past the end of the target, which setSpan would
		// reject.
		if (spanend > to.length()) {
			spanend = to.length();
		}
		if (spanstart < spanend) {
			to.setSpan(cloneSpan(object), spanstart, spanend, 0);
		}
	}
	/**
	 * Returns a new span with the same settings, so the snapshot and the editable never share span
	 * instances. Only the kinds spanFilter accepts are handled.
	 */
	private static Object cloneSpan(Object object) {
		if (object instanceof StyleSpan) {
			StyleSpan temp = (StyleSpan)object;
			return new StyleSpan(temp.getStyle());
		} else if (object instanceof StrikethroughSpan) {
			return new StrikethroughSpan();
		} else if (object instanceof UnderlineSpan) {
			return new UnderlineSpan();
		} else if (object instanceof SuperscriptSpan) {
			return new SuperscriptSpan();
		} else if (object instanceof SubscriptSpan) {
			return new SubscriptSpan();
		} else if (object instanceof ForegroundColorSpan) {
			ForegroundColorSpan temp = (ForegroundColorSpan)object;
			return new ForegroundColorSpan(temp.getForegroundColor());
		} else if (object instanceof BackgroundColorSpan) {
			BackgroundColorSpan temp = (BackgroundColorSpan)object;
			return new BackgroundColorSpan(temp.getBackgroundColor());
		} else if (object instanceof RelativeSizeSpan) {
			RelativeSizeSpan temp = (RelativeSizeSpan)object;
			return new RelativeSizeSpan(temp.getSizeChange());
		}
		// Unreachable from addSpan, since every span passed through it has already passed
		// spanFilter.
		return null;
	}
	// END SPANNABLE STRING BUILDER HELPER FUNCTIONS
	
	// Begin Getters and Setters
	public boolean modified() {
		// Reports unsaved changes; true after any edit or restyle until setSaved is called.
		return this.mModified;
	}

	public void setSaved() {
		this.mModified = false;
	}
	
	/**
	 * Replaces both the snapshot and the displayed text; the guard stops the watcher from
	 * restyling the loaded text with the typing state.
	 */
	public void setState(SpannableStringBuilder string) {
		this.mTextListener.mChanging = true;
		this.mBuffer = new SpannableStringBuilder(string);
		this.mEditText.setText(string);
		this.mTextListener.mChanging = false;
	}
	
	/**
	 * Returns the snapshot itself, which holds the text and spans as of the last rebuild.
	 */
	public Spanned getTextToSave() {
		return this.mBuffer;
	}
	// End Getters and Setters
	
	private class TypingState {
		
		/**
		 * Defaults mean plain, unstyled typing: nothing is applied until a button enables it.
		 */
		public boolean isBold = false;
		public boolean isItalic = false;
		public boolean hasUnderline = false;
		public boolean hasStrikethrough = false;
		public boolean isHighlighted = false;
		public boolean isScript = false;
		public boolean isSub = false;
		/**
		 * True means typed text gets no ForegroundColorSpan; the red textColor is used only once
		 * this is cleared.
		 */
		public boolean hasDefaultTextColor = true;
		public int textColor = Color.RED;
		public int highlightColor = Color.YELLOW;
		
		public TypingState() {
			// Sets the default highlight to yellow at alpha 190, matching the colour the highlight
			// button produces from its yellow label.
			this.highlightColor = Color.argb(190,255,255,0);
		}
	}
	
	/**
	 * Watches edits to restyle them. onTextChanged records where the change happened, and
	 * afterTextChanged rebuilds the managed spans from the snapshot around it.
	 */
	private class TextListener implements TextWatcher {

		/**
		 * Shared re-entry guard: while true, both callbacks return at once, so span changes made
		 * by this class are not treated as typing.
		 */
		public boolean mChanging = false;
		private int mInStart;
		private int mInEnd;
		private int mRpStart;
		private int mRpEnd;
		
		@Override
		public void afterTextChanged(Editable s) {
			
			if (this.mChanging) {
				return;
			}
			// Raised before touching spans, since editing spans inside the callback could
			// otherwise re-enter it.
			this.mChanging = true;
			DocumentEditor.this.mModified = true;
			
			Object[] spans = s.getSpans(0, s.length(), Object.class);
			for (Object i : spans) {
				if (spanFilter(i)) {
						s.removeSpan(i);
				}
			}
			// Rebuild in three parts: spans before the change come from the snapshot unchanged,
			// the inserted text gets the typing state, and spans after the replaced range are
			// shifted from old offset mRpEnd to new offset mInEnd.
			addSpansFromEditable(DocumentEditor.this.mBuffer, 0, s, 0, this.mRpStart);
			addCurrentStateSpans(s, this.mInStart, this.mInEnd, DocumentEditor.this.mCurrentState);
			addSpansFromEditable(DocumentEditor.this.mBuffer, this.mRpEnd, s, this.mInEnd, DocumentEditor.this.mBuffer.length() - this.mRpEnd);
			DocumentEditor.this.mBuffer = new SpannableStringBuilder(s);
			
			this.mChanging = false;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (this.mChanging) {
				return;
			}
			// For a change at start that replaced before characters with count new ones,
			// [mInStart, mInEnd) is the inserted range in the new text and [mRpStart, mRpEnd) the
			// replaced range in the snapshot, e.g. start=5, before=1, count=3 gives [5,8) and
			// [5,6).
			this.mInStart = start;
			this.mInEnd = start + count;
			this.mRpStart = start;
			this.mRpEnd = start + before;
		}

	}
}

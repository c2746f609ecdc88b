/*
 * Lists installed apps with a check mark per app and opens a per-app settings dialog, backed by
 * DBHelper rows keyed by package name. getView binds each row from listStorage and reads the app's
 * on/off state from the database. A tap on the check mark writes the flag back, reusing the colors
 * and tone stored in Datalist at the same position. Setdialog loads the app's row into the change
 * fields, the color picker and AddTone edit them, and its Set button writes them back with the
 * flag "on". AudioItemAdapter previews the seven tones through one MediaPlayer held in this class.
 */
package dev.andro.edgelighting.notification;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import dev.andro.edgelighting.notification.Service.Preferences;
import dev.andro.edgelighting.notification.Service.Utils;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter {
    public LayoutInflater layoutInflater;
    /**
     * Message code for the delayed preview update; only handleMessage compares against it.
     */
    private static final int MSG_UPDATE_SEEK_BAR = 1845;
    /**
     * Single preview player shared by every tone dialog; set by startMediaPlayer and set back to
     * null only by releaseMediaPlayer.
     */
    private MediaPlayer mediaPlayer;
    TextView tnm;
    Animation objAnimation;
    /**
     * Created when a row view is inflated; every click handler and both dialogs use the most
     * recent instance.
     */
    DBHelper db;
    private Handler uiUpdateHandler;
    Activity mcontext;
    private AudioItemAdapter audioItemAdapter;
    /**
     * Indexed by the same position as listStorage, so the two lists must stay in the same order
     * and length.
     */
    ArrayList<CustomListClass> Datalist;
    /**
     * Position of the last row whose check mark was tapped, read from the view tag; -1 until then.
     */
    int tagsetpos = -1;
    /**
     * Pending edits of the open settings dialog: the package, the single color as decimal ARGB
     * text, the multi-color flag "myes" or "mno", and the tone index or "tno". They are saved only
     * when Set is pressed.
     */
    String changepk, changesc, changemc, changetn;
    /**
     * Chosen tone index; 10 makes AddTone show "NO Tone". It is reset to 0 whenever a settings
     * dialog opens.
     */
    int settonenumber = 10;
    /**
     * ARGB color shown in the color box; the default Color.RED is the int -65536, the same form
     * single_color stores as text.
     */
    int select_color = Color.RED;
    /**
     * Row last tapped in the tone list; it is kept across tone dialogs and is 0 before any tap, so
     * pressing Set before any tap takes index 0, shown as "T 1".
     */
    int tonenumber = 0;
    String tonename = "";
    /**
     * Tone labels read by position in the tone list; their order must match the raw resources that
     * AddTone adds.
     */
    public static String[] prgmNameList = {"Tone 1","Tone 2","Tone 3","Tone 4","Tone 5","Tone 6","Tone 7"};

    /**
     * Static holder of the last GetAppData result; Setdialog clears and replaces it for each app
     * it opens.
     */
    public static ArrayList<CustomListClass> rows = new ArrayList<CustomListClass>();
    public List<AppList> listStorage;

    public AppListAdapter(Activity mcontext, List<AppList> customizedListView, ArrayList<CustomListClass> datalist1) {
        layoutInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listStorage = customizedListView;
        this.mcontext = mcontext;

        this.Datalist = datalist1;
    }

    @Override
    public int getCount() {
        return listStorage.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the AppList at it; callers read listStorage for
        // the data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        final ViewHolder listViewHolder;
        // A row is inflated only when there is no view to reuse; the holder is stored as the
        // view's tag so recycled views skip the findViewById lookups.
        if (convertView == null) {
            listViewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.installed_app_list, parent, false);
            // The animation and the database helper are adapter fields, so each inflate replaces
            // the shared instances that the listeners use.
            objAnimation = AnimationUtils.loadAnimation(mcontext, R.anim.button_push);
            db = new DBHelper(mcontext);

            listViewHolder.textInListView = (TextView) convertView.findViewById(R.id.list_app_name);
            listViewHolder.imageInListView = (ImageView) convertView.findViewById(R.id.app_icon);
            listViewHolder.packageInListView = (TextView) convertView.findViewById(R.id.app_package);
            listViewHolder.checkboxrel_dialog = (RelativeLayout) convertView.findViewById(R.id.checkboxrel_dialog);
            listViewHolder.donecheckbtn_dialog = (ImageView) convertView.findViewById(R.id.donecheckbtn_dialog);
            listViewHolder.settingrel = (RelativeLayout) convertView.findViewById(R.id.settingrel);

            // The font is loaded from assets again for each inflated row.
            Typeface KozLight = Typeface.createFromAsset(mcontext.getAssets(), AppHelper.fontpath);
            listViewHolder.textInListView.setTypeface(KozLight);
            listViewHolder.packageInListView.setTypeface(KozLight);
            convertView.setTag(listViewHolder);
        } else {
            listViewHolder = (ViewHolder) convertView.getTag();
        }
        listViewHolder.textInListView.setText(listStorage.get(position).getName());
        listViewHolder.imageInListView.setImageDrawable(listStorage.get(position).getIcon());
        listViewHolder.packageInListView.setText(listStorage.get(position).getPackages());

        // Positions go into the view tags on every bind, so a click on a recycled view reads the
        // row it shows now, not the one it was built for.
        listViewHolder.checkboxrel_dialog.setTag(position);
        listViewHolder.settingrel.setTag(position);

        String pkname = listStorage.get(position).getPackages();
        // The mark is shown when the package has an "on" record; if the lookup throws, the mark
        // keeps whatever visibility the reused view had.
        try {
            if (db.CheckExist(pkname, "on")) {
                listViewHolder.donecheckbtn_dialog.setVisibility(View.VISIBLE);
            } else {
                listViewHolder.donecheckbtn_dialog.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        listViewHolder.checkboxrel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagsetpos = (int) v.getTag();

                // The mark's visibility is the current state: visible means on, so a tap turns it
                // off, and the other way round.
                if (listViewHolder.donecheckbtn_dialog.getVisibility() == View.VISIBLE) {
                    listViewHolder.donecheckbtn_dialog.setVisibility(View.GONE);

                    // Only the on/off flag changes; colors and tone are copied from Datalist so
                    // the update keeps them.
                    String pack = Datalist.get(tagsetpos).pkg;
                    String scolor = Datalist.get(tagsetpos).single_color;
                    String mcolor = Datalist.get(tagsetpos).Multi_color;
                    String tone = Datalist.get(tagsetpos).Tone;

                    db.UpdateDATAItem(pack, scolor, mcolor, tone, "off");

                    // Called only when an app is switched off, after the database write.
                    NotificationActivity.setuncheckmark();
                } else {
                    listViewHolder.donecheckbtn_dialog.setVisibility(View.VISIBLE);

                    String pack = Datalist.get(tagsetpos).pkg;
                    String scolor = Datalist.get(tagsetpos).single_color;
                    String mcolor = Datalist.get(tagsetpos).Multi_color;
                    String tone = Datalist.get(tagsetpos).Tone;

                    db.UpdateDATAItem(pack, scolor, mcolor, tone, "on");
                }
            }
        });

        listViewHolder.settingrel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);
                int tag = (int) view.getTag();
                // Reset before the dialog is built, so each settings dialog starts from index 0.
                settonenumber = 0;
                Setdialog(tag);

            }
        });
        return convertView;
    }

    /**
     * Opens the settings dialog for the app at pos and loads its saved row into the change fields
     * and select_color. Every edit stays in those fields until Set writes them back with the flag
     * "on".
     */
    public void Setdialog(final int pos) {

        final Dialog dialog = new Dialog(mcontext, R.style.TransparentBackground);
        dialog.setContentView(R.layout.setnotificationdialog);

        TextView dialogtitletxt = (TextView) dialog.findViewById(R.id.dialogtitletxt);
        TextView single_txt = (TextView) dialog.findViewById(R.id.single_txt);
        TextView multicolortxt = (TextView) dialog.findViewById(R.id.multicolortxt);
        TextView changetonetxt = (TextView) dialog.findViewById(R.id.changetonetxt);

        LinearLayout settone = (LinearLayout) dialog.findViewById(R.id.settone);
        LinearLayout setcolor = (LinearLayout) dialog.findViewById(R.id.setcolor);

        RelativeLayout setbtn = (RelativeLayout) dialog.findViewById(R.id.setbtn);

        ImageView closebtn = (ImageView) dialog.findViewById(R.id.closebtn);
        ImageView checknox = (ImageView) dialog.findViewById(R.id.checknox);
        final ImageView donebox = (ImageView) dialog.findViewById(R.id.donebox);
        final ImageView colorbox = (ImageView) dialog.findViewById(R.id.colorbox);

        TextView nametxt = (TextView) dialog.findViewById(R.id.nametxt);
        ImageView appicon = (ImageView) dialog.findViewById(R.id.appicon);
        tnm = (TextView) dialog.findViewById(R.id.tnm);

        Typeface KozLight = Typeface.createFromAsset(mcontext.getAssets(), AppHelper.fontpath);
        dialogtitletxt.setTypeface(KozLight);
        single_txt.setTypeface(KozLight);
        multicolortxt.setTypeface(KozLight);
        changetonetxt.setTypeface(KozLight);
        tnm.setTypeface(KozLight);
        nametxt.setTypeface(KozLight);
        nametxt.setText(listStorage.get(pos).name);
        appicon.setImageDrawable(listStorage.get(pos).icon);

        String pkname = listStorage.get(pos).packages;
        rows.clear();
        // GetAppData must return at least one row for the package; only the first row is used.
        rows = db.GetAppData(pkname);

        changepk = rows.get(0).pkg;
        changesc = rows.get(0).single_color;
        // single_color holds the color int as decimal text, for example "-65536" parses back to
        // Color.RED.
        select_color = Integer.parseInt(changesc);
        colorbox.setBackgroundColor(select_color);

        changemc = rows.get(0).Multi_color;
        changetn = rows.get(0).Tone;

        // Tone is "tno" for no tone or a zero-based index, so "2" shows as "T 3".
        if (changetn.equals("tno")) {
            tnm.setText("NO Tone");
        } else {
            tnm.setText("T " + (Integer.parseInt(changetn) + 1));
        }

        settone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddTone();
            }
        });

        // Toggles the multi-color flag. Turning it off only changes the field, while turning it on
        // also switches the preference tab to 2 and acts on the running service at once, before
        // Set is pressed.
        checknox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (donebox.getVisibility() == View.VISIBLE) {
                    donebox.setVisibility(View.GONE);
                    single_txt.setTextColor(mcontext.getResources().getColor(R.color.titlecolor));
                    changemc = "mno";
                } else {

                    donebox.setVisibility(View.VISIBLE);
                    single_txt.setTextColor(mcontext.getResources().getColor(R.color.regulartextcolor));
                    changemc = "myes";

                    // Restart the lighting service so the new setting takes effect
                    StartActivity.preferences.setIndexTab(2);
                    StartActivity.preferences.setStop(true);
                    Utils.stopSV(mcontext);
                    StartActivity.preferences.setStop(false);
                    Utils.startSV(mcontext);

                }
            }
        });

        setcolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Inside this handler the local name dialog refers to the color picker and hides
                // the outer settings dialog.
                ColorPickerDialog dialog = ColorPickerDialog.newBuilder().setDialogType(ColorPickerDialog.TYPE_PRESETS)
                        .setDialogTitle(0).setAllowPresets(true).setAllowCustom(true).setShowAlphaSlider(true)
                        .setShowColorShades(true).setColor(select_color).create();

                dialog.setColorPickerDialogListener(new ColorPickerDialogListener() {

                    @Override
                    public void onColorSelected(int id, int color) {

                        // Picking a single color clears the multi-color choice, so a pick always
                        // leaves multi-color off in the dialog.
                        single_txt.setTextColor(mcontext.getResources().getColor(R.color.titlecolor));
                        donebox.setVisibility(View.GONE);
                        changemc = "mno";


                        select_color = color;
                        colorbox.setBackgroundColor(select_color);

                        // The tint goes to Preferences and the service is stopped and started at
                        // pick time, while the database keeps the old color until Set is pressed.
                        StartActivity.preferences.setIndexTab(1);

                        Preferences preferences = new Preferences(mcontext);

                        preferences.setframetintcolor(color);

                        preferences.setStop(true);
                        Utils.stopSV(mcontext);
                        preferences.setStop(false);
                        Utils.startSV(mcontext);
                    }

                    @Override
                    public void onDialogDismissed(int dialogId) {

                    }
                });
                dialog.show(mcontext.getFragmentManager(), "default_color");
            }
        });

        setbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The color is saved as decimal text so that Setdialog's parseInt reads it back
                // unchanged.
                String scolor = Integer.toString(select_color);

                // Saving always marks the app "on", whatever its check mark showed before.
                db.UpdateDATAItem(changepk, scolor, changemc, changetn, "on");
                // The row and header checks write Datalist back, so it takes the saved row too.
                Datalist.set(pos, db.GetAppData(changepk).get(0));

                dialog.dismiss();
                // Rebinding the list updates the row's check mark from the new "on" record.
                notifyDataSetChanged();
            }
        });

        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Opens the tone list, where a tap previews a tone. Set stores the chosen index in changetn
     * and in the tnm label of the open settings dialog, without touching the database.
     */
    public void AddTone() {

        final Dialog dialog = new Dialog(mcontext, R.style.TransparentBackground);
        dialog.setContentView(R.layout.addtone);
        TextView dialogtitletxt = (TextView) dialog.findViewById(R.id.dialogtitletxt);
        RelativeLayout setbtn = (RelativeLayout) dialog.findViewById(R.id.setbtn);

        Typeface KozLight = Typeface.createFromAsset(mcontext.getAssets(), AppHelper.fontpath);
        dialogtitletxt.setTypeface(KozLight);

        RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mcontext));

        List<AudioItem> audioItems = new ArrayList<>();
        // Resources are added in label order: position 0 plays tone1 and shows "Tone 1".
        audioItems.add(new AudioItem(R.raw.tone1));
        audioItems.add(new AudioItem(R.raw.tone2));
        audioItems.add(new AudioItem(R.raw.tone3));
        audioItems.add(new AudioItem(R.raw.tone4));
        audioItems.add(new AudioItem(R.raw.tone5));
        audioItems.add(new AudioItem(R.raw.tone6));
        audioItems.add(new AudioItem(R.raw.tone7));

        audioItemAdapter = new AudioItemAdapter(audioItems);
        rv.setAdapter(audioItemAdapter);

        setbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the preview before the dialog closes; the dismiss listener releases it.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                // The index comes from the last tapped row; 10 would show "NO Tone", and otherwise
                // index 4 shows "T 5".
                settonenumber = tonenumber;
                if (settonenumber == 10) {
                    tnm.setText("NO Tone");
                } else {
                    tnm.setText("T " + (settonenumber + 1));
                }

                // Stored as the index, not the label, to match the Tone format that Setdialog
                // reads.
                changetn = Integer.toString(settonenumber);
                dialog.dismiss();
            }
        });

        // Runs on every way the dialog closes, including Set, so the shared player is released
        // whenever one exists.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                audioItemAdapter.stopPlayer();
            }
        });
        dialog.show();

    }

    class ViewHolder {
        TextView textInListView;
        ImageView imageInListView;
        TextView packageInListView;

        RelativeLayout checkboxrel_dialog, settingrel;
        ImageView donecheckbtn_dialog;
    }

    /**
     * Shows the tone list and plays previews. playingPosition and playingHolder track the row
     * whose tone is loaded in mediaPlayer, and are -1 and null when none is.
     */
    private class AudioItemAdapter extends RecyclerView.Adapter<AudioItemAdapter.AudioItemsViewHolder> implements Handler.Callback {
        private int playingPosition;
        private AudioItemsViewHolder playingHolder;
        private List<AudioItem> audioItems;

        AudioItemAdapter(List<AudioItem> audioItems) {
            this.audioItems = audioItems;
            this.playingPosition = -1;
            // The handler is stored in the outer class, so each new tone dialog replaces it.
            uiUpdateHandler = new Handler(this);
        }

        @Override
        public AudioItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AudioItemsViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sounditem, parent, false));
        }

        @Override
        public void onBindViewHolder(AudioItemsViewHolder holder, final int position) {
            // When a recycled holder is bound to the loaded row, it becomes the playing holder, so
            // the mark follows the row rather than the view.
            if (position == playingPosition) {
                playingHolder = holder;
                updatePlayingView();
            } else {
                updateNonPlayingView(holder);
            }
            holder.tvIndex.setText(prgmNameList[position]);
        }

        @Override
        public int getItemCount() {
            return audioItems.size();
        }

        @Override
        public void onViewRecycled(AudioItemsViewHolder holder) {
            super.onViewRecycled(holder);
            // A holder leaving the screen while bound to the loaded row has its mark cleared and
            // is forgotten; onBindViewHolder picks that row up again later.
            if (playingPosition == holder.getAdapterPosition()) {
                updateNonPlayingView(playingHolder);
                playingHolder = null;
            }
        }

        private void updateNonPlayingView(AudioItemsViewHolder viewHolder) {
            // Pending update messages belong only to the playing holder, so they are removed only
            // for it.
            if (viewHolder == playingHolder) {
                uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
            }

            viewHolder.checkdon.setVisibility(View.GONE);
        }

        /**
         * Shows the mark whether the tone is playing or paused; only a playing tone schedules an
         * update message after 100 ms.
         */
        private void updatePlayingView() {
            if (mediaPlayer.isPlaying()) {
                uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100);
                playingHolder.checkdon.setVisibility(View.VISIBLE);
            } else {
                uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
                playingHolder.checkdon.setVisibility(View.VISIBLE);
            }
        }

        public void stopPlayer() {
            if (mediaPlayer != null) {
                releaseMediaPlayer();
            }
        }

        /**
         * Each row listens for taps on its main layout and holds the check mark that is shown
         * while its tone is loaded.
         */
        class AudioItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView checkdon;
            RelativeLayout mainrel;
            TextView tvIndex;

            AudioItemsViewHolder(View view) {
                super(view);
                this.tvIndex = (TextView) view.findViewById(R.id.tvIndex);
                this.mainrel = (RelativeLayout) view.findViewById(R.id.mainrel);

                this.checkdon = (ImageView) view.findViewById(R.id.checkdon);

                this.mainrel.setOnClickListener(this);
                Typeface KozLight = Typeface.createFromAsset(mcontext.getAssets(), AppHelper.fontpath);
                tvIndex.setTypeface(KozLight);
            }

            @Override
            public void onClick(View v) {

                // Every tap records the row as the chosen tone, even a tap that pauses it.
                tonenumber = getAdapterPosition();

                if (getAdapterPosition() == playingPosition) {
                    // Paused, not stopped: a stopped player can't start again without prepare().
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();

                    } else {
                        mediaPlayer.start();
                    }
                } else {
                    // Switching rows releases the old player before a new one is created, so only
                    // one preview plays at a time.
                    playingPosition = getAdapterPosition();
                    if (mediaPlayer != null) {
                        if (playingHolder != null) {
                            updateNonPlayingView(playingHolder);
                        }
                        mediaPlayer.release();
                    }
                    playingHolder = this;
                    startMediaPlayer(audioItems.get(playingPosition).audioResId);
                }

                updatePlayingView();
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Claims the update message without doing anything further; other codes are left
            // unhandled.
            return msg.what == MSG_UPDATE_SEEK_BAR;
        }

        private void startMediaPlayer(int audioResId) {
            // MediaPlayer.create returns a prepared player, so start() can follow directly.
            mediaPlayer = MediaPlayer.create(mcontext, audioResId);

            // The completion listener does nothing. Once playback ends, isPlaying is false, so a
            // tap on the same row calls start() and replays the tone from the beginning.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });

            mediaPlayer.start();
        }

        /**
         * Clears the mark, frees the player and resets playingPosition to -1, so the next tap on
         * any row, including the last one, creates a fresh player.
         */
        private void releaseMediaPlayer() {
            if (playingHolder != null) {
                updateNonPlayingView(playingHolder);
            }

            mediaPlayer.release();
            mediaPlayer = null;
            playingPosition = -1;
        }
    }

    /**
     * Wraps one raw audio resource id for the tone list.
     */
    private static class AudioItem {
        final int audioResId;

        private AudioItem(int audioResId) {
            this.audioResId = audioResId;
        }
    }

}

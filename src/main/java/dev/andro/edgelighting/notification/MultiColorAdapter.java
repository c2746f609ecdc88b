/*
 * Binds a mutable list of ColorDto to rows that each show a swatch, a button opening a color
 * picker and a close icon. Picks, removals and drags change the ColorDto objects and the list in
 * place and then report to the ColorSelected callback so the owner can refresh. getList returns
 * the same list the adapter mutates, so the owner sees every change directly. Drag reordering
 * arrives through onItemMove from the item touch helper, while swipe dismissal is left empty.
 */
package dev.andro.edgelighting.notification;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import dev.andro.edgelighting.notification.Service.ColorDto;

import java.util.Collections;
import java.util.List;

public class MultiColorAdapter extends RecyclerView.Adapter<MultiColorAdapter.MyViewHolder> implements ItemTouchHelperAdapter {
    private String TAG = "MultiColorAdapter";
    /**
     * Last picked color, shared by all rows and used as the picker's starting color.
     */
    int select_color = Color.RED;
    private List<ColorDto> ColorDtoList;
    private Context context;
    private ColorSelected callBack;

    public MultiColorAdapter(Context context, List<ColorDto> ColorDtoList, ColorSelected callBack) {
        this.context = context;
        // The list is stored as given, and all later edits change the caller's list.
        this.ColorDtoList = ColorDtoList;
        this.callBack = callBack;
    }

    public List<ColorDto> getList() {
        return ColorDtoList;
    }

    public void add(ColorDto color) {
        // Insertion at 0 shifts every existing row down one. The range change then rebinds rows 0
        // to count-1; for example, with two items the count becomes 3 and rows 0 to 2 rebind.
        ColorDtoList.add(0, color);
        notifyItemInserted(0);
        notifyItemRangeChanged(0, getItemCount());
    }

    public void updateList(List<ColorDto> list) {
        // Null is ignored and the current list is kept. Otherwise the reference is replaced and
        // every row is redrawn.
        if (list != null) {
            ColorDtoList = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public MultiColorAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_color_item, parent, false);
        return new MultiColorAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MultiColorAdapter.MyViewHolder holder, int position) {
        ColorDto obj = ColorDtoList.get(position);
        holder.bind(obj, position);
    }

    @Override
    public int getItemCount() {
        return ColorDtoList.size();
    }

    /**
     * A swipe dismissal leaves the list unchanged.
     */
    @Override
    public void onItemDismiss(int position) {

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView selectcolorview;
        private TextView btnColor;
        private ImageView ivClose;

        public MyViewHolder(View view) {
            super(view);
            selectcolorview = (ImageView) view.findViewById(R.id.selectcolorview);
            btnColor = (TextView) view.findViewById(R.id.btnColor);
            ivClose = (ImageView) view.findViewById(R.id.ivClose);
            // The font is loaded from assets once per view holder created, not per bind.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), AppHelper.fontpath);
            btnColor.setTypeface(tf);
        }

        /**
         * The listeners read the row's current adapter position, as a drag moves a row without
         * rebinding it.
         */
        public void bind(final ColorDto obj, final int position) {
            if (obj != null) {
                selectcolorview.setBackgroundColor(obj.color);
                btnColor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker opens at select_color, the last color picked in any row, not
                        // this row's color. Picking blue on one row and then opening another row
                        // starts the picker at blue.
                        ColorPickerDialog.Builder builder =
                                ColorPickerDialog.newBuilder()
                                        .setDialogType(ColorPickerDialog.TYPE_PRESETS)
                                        .setDialogTitle(0)
                                        .setAllowPresets(true)
                                        .setAllowCustom(true)
                                        .setShowAlphaSlider(true)
                                        .setShowColorShades(true)
                                        .setColor(select_color);
                        ColorPickerDialog dialog = builder.create();
                        dialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                            @Override
                            public void onColorSelected(int dialogId, int color) {

                                select_color = color;
                                obj.color = color;
                                // Position is read when the color is chosen, because the row may
                                // have been dragged since it was bound.
                                notifyItemChanged(getAdapterPosition());
                                if (callBack != null)
                                    callBack.onSelect(obj);
                            }

                            @Override
                            public void onDialogDismissed(int dialogId) {
                            }
                        });
                        // The context must be an Activity, because the dialog is shown through its
                        // framework FragmentManager.
                        dialog.show(((Activity) context).getFragmentManager(), "default_color");
                    }
                });

                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by current position. The callback receives the removed item so
                        // the preview refreshes.
                        int position = getAdapterPosition();
                        ColorDtoList.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, getItemCount());
                        if (callBack != null)
                            callBack.onSelect(obj);
                    }
                });
            }
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // A downward move walks adjacent swaps. Moving 0 to 2 on [A,B,C] gives [B,A,C] and then
        // [B,C,A], so A lands at 2 and the others shift up. The callback fires once per swap,
        // twice here.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Log.d(TAG, "fromPosition < toPosition");
                Collections.swap(ColorDtoList, i, i + 1);
                if (callBack != null)
                    callBack.onSelect(null);
            }
        } else {
            // An upward move swaps toward the front. Moving 2 to 0 on [A,B,C] gives [A,C,B] and
            // then [C,A,B].
            for (int i = fromPosition; i > toPosition; i--) {
                Log.d(TAG, "fromPosition > toPosition");
                Collections.swap(ColorDtoList, i, i - 1);
                if (callBack != null)
                    callBack.onSelect(null);
            }
        }
        // One move notification after all swaps matches the net change in the list.
        notifyItemMoved(fromPosition, toPosition);
    }
}

/*
 * Binds Info items to InfoCardView cards with accordion-style expansion: only the card at
 * mExpandedPosition shows its content. The list and the expanded position are both static and
 * shared through the single INSTANCE, so this state outlives any one RecyclerView. Callers swap
 * the list with setInfoList and must notify the adapter themselves. Tapping a card toggles it and
 * rebinds every card.
 */
package com.lanletra.harborlookout.main.about;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.lanletra.harborlookout.R;
import com.lanletra.harborlookout.data.Info;

import java.util.List;

public final class InfoCardAdapter extends RecyclerView.Adapter<InfoCardAdapter.CardViewHolder> {
    @NonNull
    private static List<Info> infoList = CollectionsKt.emptyList();
    /**
     * -1 means no card is expanded; any other value is a list index.
     */
    private static int mExpandedPosition = -1;
    public static final InfoCardAdapter INSTANCE = new InfoCardAdapter();

    private InfoCardAdapter() {
    }

    @NonNull
    public final List<Info> getInfoList() {
        return this.infoList;
    }

    public final void setInfoList(@NonNull List<Info> infoList) {
        Intrinsics.checkParameterIsNotNull(infoList, "<set-?>");
        // Replaces the list reference without notifying. AboutFragment.showInfo calls
        // notifyDataSetChanged after this.
        this.infoList = infoList;
    }

    public final int getMExpandedPosition() {
        return this.mExpandedPosition;
    }

    public final void setMExpandedPosition(int mExpandedPosition) {
        this.mExpandedPosition = mExpandedPosition;
    }

    @NonNull
    @Override
    public InfoCardAdapter.CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Context context = parent.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
        InfoCardView infoCardView = new InfoCardView(context);
        return new InfoCardAdapter.CardViewHolder(infoCardView);
    }

    @Override
    public void onBindViewHolder(@NonNull InfoCardAdapter.CardViewHolder holder, final int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        final Info info = getInfoList().get(position);
        // Items without an image fall back to the launcher icon, which is decoded from resources
        // on every bind.
        holder.getInfoCardView().setImage(info.getImage() != null ? info.getImage() : BitmapFactory.decodeResource(holder.itemView.getResources(), R.mipmap.ic_launcher));
        holder.getInfoCardView().setTitle(info.getTitle());
        holder.getInfoCardView().setContent(info.getContent());
        // Example: with mExpandedPosition 2, only the card at index 2 shows its content. Binding
        // index 0 hides its content and shows the expand icon.
        final boolean isExpanded = position == mExpandedPosition;
        // Views are looked up through itemView, which is the InfoCardView passed to the holder.
        TextView infoContent = holder.itemView.findViewById(R.id.info_content);
        ImageView expandIcon = holder.itemView.findViewById(R.id.expand_icon);
        Intrinsics.checkExpressionValueIsNotNull(infoContent, "infoContent");
        if (isExpanded) {
            infoContent.setVisibility(View.VISIBLE);
            expandIcon.setImageResource(R.drawable.ic_action_contract);
        } else {
            infoContent.setVisibility(View.GONE);
            expandIcon.setImageResource(R.drawable.ic_action_expand);
        }

        View itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        itemView.setActivated(isExpanded);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Tapping the expanded card sets -1 and collapses it. Tapping card 3 while card 1
                // is open sets 3, and card 1 closes on the rebind. The position used is the one
                // captured when this card was bound.
                InfoCardAdapter.INSTANCE.setMExpandedPosition(isExpanded ? -1 : position);
                // A full refresh is needed because both the previously expanded card and the newly
                // expanded card change.
                InfoCardAdapter.INSTANCE.notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getItemCount() {
        return getInfoList().size();
    }

    public static final class CardViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final InfoCardView infoCardView;

        @NonNull
        public final InfoCardView getInfoCardView() {
            return this.infoCardView;
        }

        public CardViewHolder(@NonNull InfoCardView infoCardView) {
            super(infoCardView);
            Intrinsics.checkParameterIsNotNull(infoCardView, "infoCardView");
            this.infoCardView = infoCardView;
        }
    }
}

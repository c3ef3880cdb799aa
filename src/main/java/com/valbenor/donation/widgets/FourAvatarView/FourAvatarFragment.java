/*
 * Renders one pager page as a row of up to four avatars. init stores the position, the type and a
 * JSON array string as arguments, and onCreate reads them back. onCreateView picks the source
 * array by type, either a UserLib list for active and top or the parsed data string for member and
 * feats. It skips position times four entries and adds one item for each following entry until
 * four are placed. Each item loads an image through Picasso and opens a detail screen when tapped,
 * and a partly filled page is padded with blank items.
 */
package com.valbenor.donation.widgets.FourAvatarView;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbenor.donation.R;
import com.valbenor.donation.ui.activities.FeatsDetailActivity;
import com.valbenor.donation.ui.activities.UserDetailActivity;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.ResizableImageView;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import jp.wasabeef.picasso.transformations.CropSquareTransformation;

public class FourAvatarFragment extends Fragment {
    /**
     * Page types, read from the type argument in onCreateView; any other value gives an empty page
     * because the default case uses an empty array.
     */
    public static final int TYPE_ACTIVE = 0;
    public static final int TYPE_TOP = 1;
    public static final int TYPE_MEMBER = 2;
    public static final int TYPE_FEATS = 3;

    public static final int SUBTYPE_SPOUSE = 4;
    public static final int SUBTYPE_CHILDREN = 5;

    private int position;
    private int type;
    /**
     * Slots per page: each known type sets it to 4 and any other type leaves it at 0. It also sets
     * the weight sum of the row.
     */
    private int minChild;
    private String data;

    /**
     * The values go into the arguments Bundle rather than fields so they are still there when the
     * system recreates the fragment.
     */
    static FourAvatarFragment init(int position, int type,String data) {
        FourAvatarFragment fragment = new FourAvatarFragment();
        Bundle args = new Bundle();
        args.putInt("position",position);
        args.putInt("type",type);
        args.putString("data",data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the page falls back to position 0, the active type and an empty JSON
        // array for data.
        position = getArguments() != null ? getArguments().getInt("position") : 0;
        type = getArguments() != null ? getArguments().getInt("type") : TYPE_ACTIVE;
        data = getArguments() != null ? getArguments().getString("data") : JsonLib.createArrNode().toString();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ArrayNode node;
        View item;

        // minChild has to be set here because the layout code below reads it for the weight sum
        // and the padding.
        switch (type) {
            case TYPE_ACTIVE:
                // Active and top pages read arrays held by UserLib and ignore the data argument.
                node = UserLib.getActiveList();
                minChild = 4;
                break;
            case TYPE_TOP:
                node = UserLib.getTopList();
                minChild = 4;
                break;
            case TYPE_MEMBER:
            case TYPE_FEATS:
                // A missing data string gives an empty array, which produces an empty page.
                if (data != null) {
                    node = JsonLib.parseJSON(data,ArrayNode.class);
                } else {
                    node = JsonLib.createArrNode();
                }
                minChild = 4;
                break;
            default:
                node = JsonLib.createArrNode();
                break;
        }

        // Each page covers a window of four entries; position 2 skips entries 0 to 7 and starts at
        // entry 8.
        int skip = position * 4;
        int count = 0;

        LinearLayout items = new LinearLayout(container.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each item has weight 1 against a sum of minChild, so the items share the row's spare
        // width equally.
        layoutParams.weight = 1.0f;
        items.setWeightSum(1.0f * minChild);
        items.setOrientation(LinearLayout.HORIZONTAL);

        if (node != null) {
            if (node.size() > 0) {
                // One rounded-corner transformation (5dp corners, 2dp border in color 0, which is
                // transparent) is built once and shared by every avatar on this page.
                final Transformation transformation = new RoundedTransformationBuilder()
                        .borderColor(0)
                        .borderWidthDp(2)
                        .cornerRadiusDp(5)
                        .oval(false)
                        .build();

                for (final JsonNode jNode : node) {
                    // Entries before this page's window are passed over here while skip counts
                    // down to zero.
                    if (skip != 0) {
                        skip--;
                        continue;
                    }

                    item = inflater.inflate(R.layout.layout_mainlistitem, null);
                    ResizableImageView avatar = (ResizableImageView) item.findViewById(R.id.avatar);
                    TextView name = (TextView) item.findViewById(R.id.name);

                    // Once minChild items are placed, the remaining entries are passed over and
                    // never added to the row.
                    if (count >= minChild) {
                        continue;
                    }

                    // Active and top entries show the avatar and the name, and a tap opens the
                    // user detail screen.
                    if (type == TYPE_ACTIVE || type == TYPE_TOP) {
                        long image_id = JsonLib.getLong(jNode, "image_id");
                        // A positive image_id loads the remote image, which is cropped square and
                        // then rounded; otherwise the bundled default avatar is shown, with
                        // rounding but no square crop.
                        if (image_id > 0) {
                            Picasso.with(container.getContext())
                                    .load(HttpLib.getImageUrl(image_id))
                                    .transform(new CropSquareTransformation())
                                    .transform(transformation)
                                    .resize(200, 200)
                                    .centerCrop()
                                    .noFade()
                                    .into(avatar);
                        } else {
                            Picasso.with(container.getContext())
                                    .load(R.drawable.default_avatar)
                                    .resize(200, 200)
                                    .transform(transformation)
                                    .centerCrop()
                                    .noFade()
                                    .into(avatar);
                        }
                        name.setText(JsonLib.getString(jNode, "name"));

                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The id is read from the captured entry when the tap happens and
                                // converted from a string to an integer before it goes into the
                                // intent.
                                String nodeId = JsonLib.getString(jNode,"mobile_user_id");
                                Intent intent = new Intent(getActivity(),UserDetailActivity.class);
                                intent.putExtra("nodeId",StringLib.toInteger(nodeId));
                                startActivity(intent);
                            }
                        });
                    }

                    // Member entries are shown like active entries, but their label and tap target
                    // come from relation, spouse and clan-detail fields.
                    if (type == TYPE_MEMBER) {
                        long image_id = JsonLib.getLong(jNode, "image_id");
                        if (image_id > 0) {
                            Picasso.with(container.getContext())
                                    .load(HttpLib.getImageUrl(image_id))
                                    .transform(new CropSquareTransformation())
                                    .transform(transformation)
                                    .resize(200, 200)
                                    .centerCrop()
                                    .noFade()
                                    .into(avatar);
                        } else {
                            Picasso.with(container.getContext())
                                    .load(R.drawable.default_avatar)
                                    .resize(200, 200)
                                    .transform(transformation)
                                    .centerCrop()
                                    .noFade()
                                    .into(avatar);
                        }
                        // A present, non-empty relation becomes a prefix with a full-width colon:
                        // relation A and name B display as A：B, and name B alone displays as B.
                        StringBuilder nameStr = new StringBuilder();
                        if (JsonLib.hasKey(jNode, "relation") && !StringLib.isEmpty(JsonLib.getString(jNode, "relation"))) {
                            nameStr.append(JsonLib.getString(jNode, "relation"));
                            nameStr.append("：");
                        }
                        nameStr.append(JsonLib.getString(jNode, "name"));
                        name.setText(nameStr.toString());

                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(),UserDetailActivity.class);
                                // An entry that has spouse_id opens as a spouse node; any other
                                // entry opens as a child node using its clan_detail_id.
                                if (JsonLib.hasKey(jNode,"spouse_id")) {
                                    intent.putExtra("nodeId",JsonLib.getInteger(jNode,"spouse_id"));
                                    intent.putExtra("nodeType",UserDetailActivity.NODETYPE_SPOUSE);
                                } else {
                                    intent.putExtra("nodeId",JsonLib.getInteger(jNode,"clan_detail_id"));
                                    intent.putExtra("nodeType",UserDetailActivity.NODETYPE_CHILDREN);
                                }
                                startActivity(intent);
                            }
                        });
                    }

                    // Feats entries show only the avatar and set no name text.
                    if (type == TYPE_FEATS) {
                        long image_id = JsonLib.getLong(jNode, "image_id");
                        if (image_id > 0) {
                            Picasso.with(container.getContext())
                                    .load(HttpLib.getImageUrl(image_id))
                                    .transform(new CropSquareTransformation())
                                    .transform(transformation)
                                    .resize(200, 200)
                                    .centerCrop()
                                    .noFade()
                                    .into(avatar);
                        } else {
                            Picasso.with(container.getContext())
                                    .load(R.drawable.default_avatar)
                                    .resize(200, 200)
                                    .transform(transformation)
                                    .centerCrop()
                                    .noFade()
                                    .into(avatar);
                        }
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(),FeatsDetailActivity.class);
                                // The whole entry is passed on as a JSON string, so the detail
                                // screen gets every field without a second lookup.
                                intent.putExtra("data",jNode.toString());
                                startActivity(intent);
                            }
                        });
                    }
                    // count only goes up for items that are actually added, which limits the row
                    // to minChild.
                    items.addView(item,layoutParams);
                    count++;
                }
            }
        }

        // Pads a partly filled page with blank items up to minChild so its real items are as wide
        // as on a full page; for example, with 6 entries page 1 shows two real items and two
        // blanks. An empty page stays empty, and an unknown type, where minChild is 0, adds
        // nothing.
        while (items.getChildCount() != 0 && items.getChildCount() < minChild ) {
            item = inflater.inflate(R.layout.layout_mainlistitem, null);
            items.addView(item,layoutParams);
        }

        return items;
    }
}

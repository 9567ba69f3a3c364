/*
 * Shows lottery rules as an expandable list of images. Each group row is a header picture, and
 * expanding it reveals one child row with the detailed rules picture for that game. The nested
 * adapter builds both rows as new ImageViews that span the list width. It pairs the two drawable
 * arrays by index, so the group at position i always expands to the child image at position i.
 */
package com.h8.H8Lotto;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.h8.H8Lotto.utils.ImageScale;

public class RulesActivity extends BaseTitleActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setCustomOutTitleContentView(R.layout.activity_rules);
		
		ExpandableListView listViewRules = (ExpandableListView) findViewById(R.id.Rules_ListView);
		// Null removes the default expand/collapse arrow, so the header images fill the row on
		// their own.
		listViewRules.setGroupIndicator(null);
		listViewRules.setAdapter(new RulesListAdapter(this));
	}
	
	@Override
	protected void doFunc4Click() {
	}
	
	public RulesActivity getOuterInstance() {
	    return RulesActivity.this;
	}
	
	public class RulesListAdapter extends BaseExpandableListAdapter
	{
		private Context mContext;
		
		public RulesListAdapter(Context c) {
            mContext = c;
        }
	
		public int getGroupCount() {
            // There is one group per header drawable. mChildThumbIds is indexed by the same
            // position, so both arrays must keep equal length and matching order, or expanding a
            // group shows the wrong rules or throws.
            return mGroupThumbIds.length;
        }

        public int getChildrenCount(int groupPosition) {  
            // Each game has exactly one detail image, so every group holds a single child.
            return 1;
        }  
          
        public Object getGroup(int groupPosition) {  
            return null;
        }  
          
        public Object getChild(int groupPosition, int childPosition) {  
            return null;
        }  
  
        public long getGroupId(int groupPosition) {  
            return 0;
        }  
  
        public long getChildId(int groupPosition, int childPosition) {  
            return 0;
        }  
  
        public boolean hasStableIds() {  
            return false;
        }  
  
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {  
        	// A new ImageView is built on every call, and convertView is not reused.
        	ImageView imageView = new ImageView(mContext);
        	//the width of image is equal to the width of screen
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            imageView.setImageResource(mGroupThumbIds[groupPosition]);
            
            // Passes the outer activity and the same drawable id to ImageScale, which scales the
            // view against the screen width.
            ImageScale.scaleWithScreenWidth(getOuterInstance(), imageView, mGroupThumbIds[groupPosition]);
            
            return imageView;
        }  
  
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {  
        	ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(false);

            // The image is picked by groupPosition and childPosition is ignored, since each group
            // has only child 0.
            imageView.setImageResource(mChildThumbIds[groupPosition]);
            
            ImageScale.scaleWithScreenWidth(getOuterInstance(), imageView, mChildThumbIds[groupPosition]);
            
            return imageView;
        }  
          
        public boolean isChildSelectable(int groupPosition, int childPosition) {  
            return false;
        }  
        
        /**
         * Header images in display order; entry i pairs with entry i of mChildThumbIds.
         */
        private Integer[] mGroupThumbIds = 
        {
            R.drawable.group_rules_power,R.drawable.group_rules_biglotto,R.drawable.group_rules_daily539,R.drawable.group_rules_bingo,
            R.drawable.group_rules_3star,R.drawable.group_rules_4star,R.drawable.group_rules_38m6,R.drawable.group_rules_39m5,
            R.drawable.group_rules_49m6,R.drawable.group_rules_a
        };
        
        private Integer[] mChildThumbIds = 
        {
           R.drawable.rules_power, R.drawable.rules_biglotto, R.drawable.rules_daily539,R.drawable.rules_bingobingo,
           R.drawable.rules_3star, R.drawable.rules_4star, R.drawable.rules_38m6, R.drawable.rules_39m5,
           R.drawable.rules_49m6, R.drawable.rules_a
        };

	}
}

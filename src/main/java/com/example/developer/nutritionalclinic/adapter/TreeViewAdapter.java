/*
 * Feeds a two-level expandable list in which each TreeNode supplies a group label and its list of
 * FoodKind children. Callers either edit the list returned by GetTreeNode or swap it with
 * UpdateTreeNode. The view methods read treeNodes on every call, so each FoodKind's selectFlg
 * decides its check mark whenever a row is drawn. Rows reuse convertView when it has the expected
 * widget type and otherwise inflate a stock Android layout.
 */
package com.example.developer.nutritionalclinic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.example.developer.nutritionalclinic.vo.FoodKind;

import java.util.ArrayList;
import java.util.List;

/**
 * 两级列表adapter：父项为分类名称，子项为可勾选的食材
 */
public class TreeViewAdapter extends BaseExpandableListAdapter {
    // 父项文字左边距（留出展开箭头的位置），单位px
    public static int PaddingLeft = 72;
    /**
     * Extra indent for child rows, added on top of PaddingLeft in getChildView.
     */
    private int myPaddingLeft;
    private Context mContext;
    private List<TreeNode> treeNodes = new ArrayList<TreeNode>();

    /**
     * 一个分类及其食材
     */
    public static class TreeNode {
        /**
         * The group label; getGroupView shows it through String.valueOf, so a null label appears
         * as "null".
         */
        public Object parent;
        public List<FoodKind> childs = new ArrayList<FoodKind>();
    }

    public TreeViewAdapter(Context context, int myPaddingLeft) {
        mContext = context;
        this.myPaddingLeft = myPaddingLeft;
    }

    /**
     * Returns the live list itself, so edits made through it appear after notifyDataSetChanged.
     */
    public List<TreeNode> GetTreeNode() {
        return treeNodes;
    }

    public void UpdateTreeNode(List<TreeNode> nodes) {
        // Keeps the caller's list itself rather than a copy, so the caller's later edits change
        // what the adapter shows.
        treeNodes = nodes;
        notifyDataSetChanged();
    }

    public void RemoveAll() {
        // Clears the current list in place without calling notifyDataSetChanged; if the list came
        // from UpdateTreeNode, this also empties the caller's list.
        treeNodes.clear();
    }

    @Override
    public int getGroupCount() {
        return treeNodes.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return treeNodes.get(groupPosition).childs.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return treeNodes.get(groupPosition).parent;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return treeNodes.get(groupPosition).childs.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(mContext).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        // Left padding comes from the static PaddingLeft and right padding is set to 0 on every
        // bind, so a reused view never keeps old padding.
        textView.setPadding(PaddingLeft, textView.getPaddingTop(), 0, textView.getPaddingBottom());
        textView.setText(String.valueOf(getGroup(groupPosition)));
        return textView;
    }

    // 子项本身就是CheckedTextView，点击处理直接转换它
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CheckedTextView textView = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                : (CheckedTextView) LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        FoodKind food = treeNodes.get(groupPosition).childs.get(childPosition);
        // Children are indented by PaddingLeft plus myPaddingLeft; for example, with 36 passed to
        // the constructor, 72 + 36 gives 108 px.
        textView.setPadding(PaddingLeft + myPaddingLeft, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
        textView.setText(food.getFoodName());
        // The check mark comes only from the FoodKind flag, so a click handler must update
        // selectFlg, not just the view, for the state to survive redraws.
        textView.setChecked(food.isSelectFlg());
        return textView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive clicks.
        return true;
    }
}

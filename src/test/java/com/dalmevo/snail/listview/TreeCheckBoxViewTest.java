/*
 * Tests drive a TreeCheckBoxView inside the TestDemo activity, which Robolectric builds. openDemo
 * finds the button and the tree by their child positions in the demo's layout. The helpers read a
 * row's checkbox text and expand icon, click a row, or tick its box, and each action is followed
 * by idleFor(100) so the list has settled before the asserts run.
 */
package com.dalmevo.snail.listview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dalmevo.bj_ssgj.AppTestSupport;
import com.dalmevo.snail.listview.treecheckbox.TestDemo;
import com.snail.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TreeCheckBoxViewTest extends AppTestSupport {

	private ViewGroup layout;
	private TreeCheckBoxView tree;

	@Before
	public void openDemo() {
		TestDemo demo = Robolectric.buildActivity(TestDemo.class).setup().get();
		layout = (ViewGroup) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
		// The layout's first child is the button that reports the selection; the tree is the first
		// child of its second child.
		tree = (TreeCheckBoxView) ((ViewGroup) layout.getChildAt(1)).getChildAt(0);
		idleFor(100);
	}

	private CheckBox row(int position) {
		return (CheckBox) tree.getChildAt(position).findViewById(R.id.cb);
	}

	/** The expand icon a row shows: tree_ex when expanded, tree_ec when collapsed. */
	private int icon(int position) {
		return shadowOf(((ImageView) tree.getChildAt(position).findViewById(R.id.ivec)).getDrawable()).getCreatedFromResId();
	}

	private void click(int position) {
		// The row's position is passed as both the position and the id.
		tree.performItemClick(tree.getChildAt(position), position, position);
		idleFor(100);
	}

	private void check(int position) {
		row(position).performClick();
		idleFor(100);
	}

	@Test
	public void rootsFirstThenARowClickExpandsAndCollapses() {
		assertEquals(2, tree.getCount());
		assertEquals("华北", row(0).getText().toString());
		assertEquals("华东", row(1).getText().toString());
		// Expanding 华北 inserts its three children at rows 1 to 3, so the count goes from 2 to 5
		// and 华东 moves to row 4.
		click(0);
		assertEquals(5, tree.getCount());
		assertEquals("北京", row(1).getText().toString());
		assertEquals("华东", row(4).getText().toString());
		assertEquals(R.drawable.tree_ex, icon(0));
		assertEquals(R.drawable.tree_ec, icon(4));
		// Child rows are indented by a larger left padding than their parent.
		assertTrue(tree.getChildAt(1).getPaddingLeft() > tree.getChildAt(0).getPaddingLeft());
		click(0);
		assertEquals(2, tree.getCount());
	}

	@Test
	public void checkingAParentChecksItsChildrenAndTheButtonShowsTheTitles() {
		// With nothing ticked, the button toasts 未选择.
		layout.getChildAt(0).performClick();
		assertEquals("未选择", ShadowToast.getTextOfLatestToast());
		click(0);
		check(2);
		check(4);
		// 上海 and 南京 appear already ticked when 华东 expands, because ticking a parent ticks its
		// children.
		click(4);
		assertTrue(row(5).isChecked() && row(6).isChecked());
		assertArrayEquals(new String[] { "天津", "华东", "上海", "南京" }, tree.getSelectTitle());
		assertArrayEquals(new String[] { "tj", "hd", "sh", "nj" }, tree.getSelectValue());
		layout.getChildAt(0).performClick();
		assertEquals("天津、华东、上海、南京", ShadowToast.getTextOfLatestToast());
		// Unticking 华东 also unticks its children, so only tj is left.
		check(4);
		assertArrayEquals(new String[] { "tj" }, tree.getSelectValue());
	}
}

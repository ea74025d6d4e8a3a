/*
 * Adds nothing to GreatMasterSub1Fragment; the same behaviour under another class name.
 */
package com.alvadex.space.fragment;

public class GreatMasterSub3Fragment extends GreatMasterSub1Fragment {
}

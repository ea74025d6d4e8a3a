/*
 * Adds nothing to GreatMasterSub1Fragment; it only gives the same behaviour a distinct class.
 */
package com.alvadex.space.fragment;

public class GreatMasterSub2Fragment extends GreatMasterSub1Fragment {
}

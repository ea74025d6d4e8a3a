/*
 * Adds nothing to GreatMasterSub1Fragment; it exists only as a separate class with identical
 * behaviour.
 */
package com.alvadex.space.fragment;

public class GreatMasterSub4Fragment extends GreatMasterSub1Fragment {
}

/*
 * Declares an empty class with no fields or methods.
 */
package com.alvadex.space.activity.wkdata;

public class DataLoader {
}

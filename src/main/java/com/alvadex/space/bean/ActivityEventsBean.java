package com.alvadex.space.bean;

/**
 * Same response as GreatEventsBean (?c=apiClass&m=getEventList).
 */
public class ActivityEventsBean extends GreatEventsBean {
}

package com.prirerix.pudding.compose.event;

/**
 * Posted by a panel of the format sheet to close the sheet.
 */
public class NavigateEvent {
}

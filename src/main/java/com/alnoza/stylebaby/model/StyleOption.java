package com.alnoza.stylebaby.model;

/**
 * One element of StyleTheme's style list.
 */
public class StyleOption {
}

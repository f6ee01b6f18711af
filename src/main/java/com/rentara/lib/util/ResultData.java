package com.rentara.lib.util;

/**
 * The result that a ResultCallback receives.
 */
public class ResultData {
}

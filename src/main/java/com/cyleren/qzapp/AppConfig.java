/*
 * Declares an empty class; it holds no fields, constants or methods.
 */
package com.cyleren.qzapp;

public class AppConfig {
}

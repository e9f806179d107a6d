package com.chartboost.heliumsdk;

/** Stand-in for the Chartboost Helium SDK's initialization options: none are used. */
public class HeliumInitializationOptions {
}

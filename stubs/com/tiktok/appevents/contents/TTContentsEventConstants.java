// Stand-in for the TikTok Business SDK's TTContentsEventConstants: the currencies a content event may carry.
package com.tiktok.appevents.contents;

public class TTContentsEventConstants {
  /** ISO 4217 codes known to the stand-in; valueOf of any other code throws IllegalArgumentException. */
  public enum Currency {
    AED, ARS, AUD, BDT, BGN, BHD, BRL, CAD, CHF, CLP, CNY, COP, CZK, DKK, EGP, EUR, GBP, HKD, HUF, IDR, ILS, INR,
    JOD, JPY, KES, KRW, KWD, KZT, MAD, MXN, MYR, NGN, NOK, NZD, OMR, PEN, PHP, PKR, PLN, QAR, RON, RUB, SAR, SEK,
    SGD, THB, TRY, TWD, UAH, USD, VND, ZAR
  }
}

/*
 * Registers the prompt generators as a resource bundle whose rows map a lookup key to the fully
 * qualified name of the generator class that handles it. Each key is a generator name followed by
 * the full names of its argument types in square brackets, separated by commas, so one name such
 * as "number" or "currency" appears once for each argument signature it accepts. The table is
 * built once, during class initialization: each value comes from loading the generator class
 * through loadClass and asking for its name. The loaded Class is kept in a static field, so later
 * rows naming the same generator reuse it. Because every listed class is loaded at that point, a
 * missing generator stops this class from initializing instead of failing later at lookup time.
 */
package com.cisco.prompt.impl;

import com.cisco.util.ListResourceBundle;

import java.util.Locale;

/**
 * Extends the project's own ListResourceBundle, not the java.util one, and supplies its data only
 * through getContents; being final, it cannot be extended by subclassing, so a new generator or
 * signature is added as a row in contents.
 */
public final class PromptGenerators extends ListResourceBundle {
  /**
   * Every instance shares the same static table, and constructing one loads nothing, because class
   * initialization has already built contents before any constructor can run.
   */
  public PromptGenerators() {
    // Passes Locale.US to the base bundle, which matches the table: the date, time, number,
    // ordinal and currency rows point at US- or English-specific generators such as
    // USDateGenerator, ENNumberGenerator and USDCurrencyGenerator.
    super(Locale.US);
  }

  /**
   * Hands the key-to-class-name rows to the base bundle; each row is a two-element array holding
   * the key string first and the generator class name string second, both plain Strings produced
   * while contents was built.
   */
  protected final Object[][] getContents() {
    // Returns the static array itself rather than a copy, so every instance and every caller of
    // this method sees the same rows, and a change to any element would change the mapping for all
    // of them.
    return contents;
  }
  
  // Generator classes, resolved on first use while the table is built
  static Class countryGeneratorClass, languageGeneratorClass, characterGeneratorClass, spellingGeneratorClass, fullNameGeneratorClass, enNumberGeneratorClass, enOrdinalGeneratorClass, dayOfWeekGeneratorClass;
  /**
   * Like the fields declared just above, these have no initializer, so each starts null and is set
   * the first time a row in contents names its generator; every later row for that generator takes
   * the cached Class from the else branch of its ternary. They are package-private and not final,
   * so other classes in this package can read or reassign them, but by then contents is built and
   * keeps the name strings it already captured.
   */
  static Class usDateGeneratorClass, usTimeGeneratorClass, amPmTimeGeneratorClass, currencyGeneratorClass, usdCurrencyGeneratorClass;
  /**
   * Unlike most caches here, each of these is read by only one or two rows: the card number and
   * telephone generators by one row each, and the expiration date generator by two, for its two-
   * and three-number forms.
   */
  static Class creditCardNumberGeneratorClass, creditCardExpirationDateGeneratorClass, genericTelephoneNumberGeneratorClass;

  /**
   * Keys are matched as whole strings, so argument order and exact type names count:
   * "number[java.lang.Number,java.lang.Integer]" and "number[java.lang.Integer,java.lang.Number]"
   * are separate rows. Trace for "time[java.lang.Number,java.lang.Number]": the earlier
   * "time[java.util.Date]" row already found usTimeGeneratorClass null and loaded it, so this row
   * takes the cached Class and stores "com.cisco.prompt.impl.gen.time.USTimeGenerator". One name
   * can map to different classes: "currency" with com.cisco.util.Currency goes to
   * CurrencyGenerator, every other currency signature to USDCurrencyGenerator. A cache-field
   * initializer added below this declaration would run after the table is built and reset that
   * field.
   */
  private static final Object[][] contents = {
    { "country[java.util.Locale]", (countryGeneratorClass == null ? (countryGeneratorClass = loadClass("com.cisco.prompt.impl.gen.country.CountryGenerator")) : countryGeneratorClass).getName() },
    { "country[java.lang.String]", (countryGeneratorClass == null ? (countryGeneratorClass = loadClass("com.cisco.prompt.impl.gen.country.CountryGenerator")) : countryGeneratorClass).getName() },
    { "country[java.lang.Object]", (countryGeneratorClass == null ? (countryGeneratorClass = loadClass("com.cisco.prompt.impl.gen.country.CountryGenerator")) : countryGeneratorClass).getName() },
    { "language[java.util.Locale]", (languageGeneratorClass == null ? (languageGeneratorClass = loadClass("com.cisco.prompt.impl.gen.language.LanguageGenerator")) : languageGeneratorClass).getName() },
    { "language[java.lang.String]", (languageGeneratorClass == null ? (languageGeneratorClass = loadClass("com.cisco.prompt.impl.gen.language.LanguageGenerator")) : languageGeneratorClass).getName() },
    { "language[java.lang.Object]", (languageGeneratorClass == null ? (languageGeneratorClass = loadClass("com.cisco.prompt.impl.gen.language.LanguageGenerator")) : languageGeneratorClass).getName() },
    { "character[java.lang.Character]", (characterGeneratorClass == null ? (characterGeneratorClass = loadClass("com.cisco.prompt.impl.gen.spelling.CharacterGenerator")) : characterGeneratorClass).getName() },
    { "character[java.lang.Character,java.lang.Boolean]", (characterGeneratorClass == null ? (characterGeneratorClass = loadClass("com.cisco.prompt.impl.gen.spelling.CharacterGenerator")) : characterGeneratorClass).getName() },
    { "spelling[java.lang.String]", (spellingGeneratorClass == null ? (spellingGeneratorClass = loadClass("com.cisco.prompt.impl.gen.spelling.SpellingGenerator")) : spellingGeneratorClass).getName() },
    { "spelling[java.lang.Object]", (spellingGeneratorClass == null ? (spellingGeneratorClass = loadClass("com.cisco.prompt.impl.gen.spelling.SpellingGenerator")) : spellingGeneratorClass).getName() },
    { "spelling[java.lang.String,java.lang.Boolean]", (spellingGeneratorClass == null ? (spellingGeneratorClass = loadClass("com.cisco.prompt.impl.gen.spelling.SpellingGenerator")) : spellingGeneratorClass).getName() },
    { "spelling[java.lang.Object,java.lang.Boolean]", (spellingGeneratorClass == null ? (spellingGeneratorClass = loadClass("com.cisco.prompt.impl.gen.spelling.SpellingGenerator")) : spellingGeneratorClass).getName() },
    { "fullname[java.lang.String,java.lang.String]", (fullNameGeneratorClass == null ? (fullNameGeneratorClass = loadClass("com.cisco.prompt.impl.gen.spelling.FullNameGenerator")) : fullNameGeneratorClass).getName() },
    { "fullname[java.lang.String,java.lang.String,java.lang.Boolean]", (fullNameGeneratorClass == null ? (fullNameGeneratorClass = loadClass("com.cisco.prompt.impl.gen.spelling.FullNameGenerator")) : fullNameGeneratorClass).getName() },
    { "fullname[java.lang.Object,java.lang.Object]", (fullNameGeneratorClass == null ? (fullNameGeneratorClass = loadClass("com.cisco.prompt.impl.gen.spelling.FullNameGenerator")) : fullNameGeneratorClass).getName() },
    { "fullname[java.lang.Object,java.lang.Object,java.lang.Boolean]", (fullNameGeneratorClass == null ? (fullNameGeneratorClass = loadClass("com.cisco.prompt.impl.gen.spelling.FullNameGenerator")) : fullNameGeneratorClass).getName() },
    { "number[java.lang.Number]", (enNumberGeneratorClass == null ? (enNumberGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENNumberGenerator")) : enNumberGeneratorClass).getName() },
    { "number[java.lang.Number,java.lang.Integer]", (enNumberGeneratorClass == null ? (enNumberGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENNumberGenerator")) : enNumberGeneratorClass).getName() },
    { "number[java.lang.Number,java.lang.Number]", (enNumberGeneratorClass == null ? (enNumberGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENNumberGenerator")) : enNumberGeneratorClass).getName() },
    { "number[java.lang.Integer]", (enNumberGeneratorClass == null ? (enNumberGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENNumberGenerator")) : enNumberGeneratorClass).getName() },
    { "number[java.lang.Integer,java.lang.Integer]", (enNumberGeneratorClass == null ? (enNumberGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENNumberGenerator")) : enNumberGeneratorClass).getName() },
    { "number[java.lang.Integer,java.lang.Number]", (enNumberGeneratorClass == null ? (enNumberGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENNumberGenerator")) : enNumberGeneratorClass).getName() },
    { "number[java.lang.Float]", (enNumberGeneratorClass == null ? (enNumberGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENNumberGenerator")) : enNumberGeneratorClass).getName() },
    { "number[java.lang.Float,java.lang.Integer]", (enNumberGeneratorClass == null ? (enNumberGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENNumberGenerator")) : enNumberGeneratorClass).getName() },
    { "number[java.lang.Float,java.lang.Number]", (enNumberGeneratorClass == null ? (enNumberGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENNumberGenerator")) : enNumberGeneratorClass).getName() },
    { "number[java.lang.String]", (enNumberGeneratorClass == null ? (enNumberGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENNumberGenerator")) : enNumberGeneratorClass).getName() },
    { "number[java.lang.String,java.lang.Integer]", (enNumberGeneratorClass == null ? (enNumberGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENNumberGenerator")) : enNumberGeneratorClass).getName() },
    { "number[java.lang.String,java.lang.Number]", (enNumberGeneratorClass == null ? (enNumberGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENNumberGenerator")) : enNumberGeneratorClass).getName() },
    { "number[java.lang.Number,java.lang.Boolean]", (enNumberGeneratorClass == null ? (enNumberGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENNumberGenerator")) : enNumberGeneratorClass).getName() },
    { "number[java.lang.Number,java.lang.Boolean,java.lang.Number]", (enNumberGeneratorClass == null ? (enNumberGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENNumberGenerator")) : enNumberGeneratorClass).getName() },
    { "number[java.lang.String,java.lang.Boolean]", (enNumberGeneratorClass == null ? (enNumberGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENNumberGenerator")) : enNumberGeneratorClass).getName() },
    { "number[java.lang.String,java.lang.Boolean,java.lang.Number]", (enNumberGeneratorClass == null ? (enNumberGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENNumberGenerator")) : enNumberGeneratorClass).getName() },
    { "number[java.lang.String,java.lang.Integer,java.lang.Integer]", (enNumberGeneratorClass == null ? (enNumberGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENNumberGenerator")) : enNumberGeneratorClass).getName() },
    { "number[java.lang.String,java.lang.Number,java.lang.Number]", (enNumberGeneratorClass == null ? (enNumberGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENNumberGenerator")) : enNumberGeneratorClass).getName() },
    { "ordinal[java.lang.Number]", (enOrdinalGeneratorClass == null ? (enOrdinalGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENOrdinalGenerator")) : enOrdinalGeneratorClass).getName() },
    { "ordinal[java.lang.Number,java.lang.Integer]", (enOrdinalGeneratorClass == null ? (enOrdinalGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENOrdinalGenerator")) : enOrdinalGeneratorClass).getName() },
    { "ordinal[java.lang.Number,java.lang.Number]", (enOrdinalGeneratorClass == null ? (enOrdinalGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENOrdinalGenerator")) : enOrdinalGeneratorClass).getName() },
    { "ordinal[java.lang.Integer]", (enOrdinalGeneratorClass == null ? (enOrdinalGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENOrdinalGenerator")) : enOrdinalGeneratorClass).getName() },
    { "ordinal[java.lang.Integer,java.lang.Integer]", (enOrdinalGeneratorClass == null ? (enOrdinalGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENOrdinalGenerator")) : enOrdinalGeneratorClass).getName() },
    { "ordinal[java.lang.Integer,java.lang.Number]", (enOrdinalGeneratorClass == null ? (enOrdinalGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENOrdinalGenerator")) : enOrdinalGeneratorClass).getName() },
    { "ordinal[java.lang.String]", (enOrdinalGeneratorClass == null ? (enOrdinalGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENOrdinalGenerator")) : enOrdinalGeneratorClass).getName() },
    { "ordinal[java.lang.String,java.lang.Integer]", (enOrdinalGeneratorClass == null ? (enOrdinalGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENOrdinalGenerator")) : enOrdinalGeneratorClass).getName() },
    { "ordinal[java.lang.String,java.lang.Number]", (enOrdinalGeneratorClass == null ? (enOrdinalGeneratorClass = loadClass("com.cisco.prompt.impl.gen.number.ENOrdinalGenerator")) : enOrdinalGeneratorClass).getName() },
    { "dow[java.util.Date]", (dayOfWeekGeneratorClass == null ? (dayOfWeekGeneratorClass = loadClass("com.cisco.prompt.impl.gen.date.DayOfWeekGenerator")) : dayOfWeekGeneratorClass).getName() },
    { "dow[java.lang.Number]", (dayOfWeekGeneratorClass == null ? (dayOfWeekGeneratorClass = loadClass("com.cisco.prompt.impl.gen.date.DayOfWeekGenerator")) : dayOfWeekGeneratorClass).getName() },
    { "date[java.util.Date]", (usDateGeneratorClass == null ? (usDateGeneratorClass = loadClass("com.cisco.prompt.impl.gen.date.USDateGenerator")) : usDateGeneratorClass).getName() },
    { "date[java.lang.Number]", (usDateGeneratorClass == null ? (usDateGeneratorClass = loadClass("com.cisco.prompt.impl.gen.date.USDateGenerator")) : usDateGeneratorClass).getName() },
    { "date[java.lang.Number,java.lang.Number]", (usDateGeneratorClass == null ? (usDateGeneratorClass = loadClass("com.cisco.prompt.impl.gen.date.USDateGenerator")) : usDateGeneratorClass).getName() },
    { "date[java.lang.Number,java.lang.Number,java.lang.Number]", (usDateGeneratorClass == null ? (usDateGeneratorClass = loadClass("com.cisco.prompt.impl.gen.date.USDateGenerator")) : usDateGeneratorClass).getName() },
    { "date[java.util.Date,java.lang.Boolean]", (usDateGeneratorClass == null ? (usDateGeneratorClass = loadClass("com.cisco.prompt.impl.gen.date.USDateGenerator")) : usDateGeneratorClass).getName() },
    { "date[java.lang.Number,java.lang.Number,java.lang.Boolean]", (usDateGeneratorClass == null ? (usDateGeneratorClass = loadClass("com.cisco.prompt.impl.gen.date.USDateGenerator")) : usDateGeneratorClass).getName() },
    { "date[java.lang.Number,java.lang.Number,java.lang.Number,java.lang.Boolean]", (usDateGeneratorClass == null ? (usDateGeneratorClass = loadClass("com.cisco.prompt.impl.gen.date.USDateGenerator")) : usDateGeneratorClass).getName() },
    { "time[java.util.Date]", (usTimeGeneratorClass == null ? (usTimeGeneratorClass = loadClass("com.cisco.prompt.impl.gen.time.USTimeGenerator")) : usTimeGeneratorClass).getName() },
    { "time[java.lang.Number]", (usTimeGeneratorClass == null ? (usTimeGeneratorClass = loadClass("com.cisco.prompt.impl.gen.time.USTimeGenerator")) : usTimeGeneratorClass).getName() },
    { "time[java.lang.Number,java.lang.Number]", (usTimeGeneratorClass == null ? (usTimeGeneratorClass = loadClass("com.cisco.prompt.impl.gen.time.USTimeGenerator")) : usTimeGeneratorClass).getName() },
    { "time[java.util.Date,java.lang.Boolean]", (usTimeGeneratorClass == null ? (usTimeGeneratorClass = loadClass("com.cisco.prompt.impl.gen.time.USTimeGenerator")) : usTimeGeneratorClass).getName() },
    { "time[java.lang.Number,java.lang.Boolean]", (usTimeGeneratorClass == null ? (usTimeGeneratorClass = loadClass("com.cisco.prompt.impl.gen.time.USTimeGenerator")) : usTimeGeneratorClass).getName() },
    { "time[java.lang.Number,java.lang.Number,java.lang.Boolean]", (usTimeGeneratorClass == null ? (usTimeGeneratorClass = loadClass("com.cisco.prompt.impl.gen.time.USTimeGenerator")) : usTimeGeneratorClass).getName() },
    { "ampm.time[java.util.Date]", (amPmTimeGeneratorClass == null ? (amPmTimeGeneratorClass = loadClass("com.cisco.prompt.impl.gen.time.AMPMTimeGenerator")) : amPmTimeGeneratorClass).getName() },
    { "ampm.time[java.lang.Number]", (amPmTimeGeneratorClass == null ? (amPmTimeGeneratorClass = loadClass("com.cisco.prompt.impl.gen.time.AMPMTimeGenerator")) : amPmTimeGeneratorClass).getName() },
    { "ampm.time[java.lang.Number,java.lang.Number]", (amPmTimeGeneratorClass == null ? (amPmTimeGeneratorClass = loadClass("com.cisco.prompt.impl.gen.time.AMPMTimeGenerator")) : amPmTimeGeneratorClass).getName() },
    { "ampm.time[java.util.Date,java.lang.Boolean]", (amPmTimeGeneratorClass == null ? (amPmTimeGeneratorClass = loadClass("com.cisco.prompt.impl.gen.time.AMPMTimeGenerator")) : amPmTimeGeneratorClass).getName() },
    { "ampm.time[java.lang.Number,java.lang.Boolean]", (amPmTimeGeneratorClass == null ? (amPmTimeGeneratorClass = loadClass("com.cisco.prompt.impl.gen.time.AMPMTimeGenerator")) : amPmTimeGeneratorClass).getName() },
    { "ampm.time[java.lang.Number,java.lang.Number,java.lang.Boolean]", (amPmTimeGeneratorClass == null ? (amPmTimeGeneratorClass = loadClass("com.cisco.prompt.impl.gen.time.AMPMTimeGenerator")) : amPmTimeGeneratorClass).getName() },
    { "currency[com.cisco.util.Currency]", (currencyGeneratorClass == null ? (currencyGeneratorClass = loadClass("com.cisco.prompt.impl.gen.currency.CurrencyGenerator")) : currencyGeneratorClass).getName() },
    { "currency[java.lang.Number]", (usdCurrencyGeneratorClass == null ? (usdCurrencyGeneratorClass = loadClass("com.cisco.prompt.impl.gen.currency.USDCurrencyGenerator")) : usdCurrencyGeneratorClass).getName() },
    { "currency[java.lang.Number,java.lang.Boolean]", (usdCurrencyGeneratorClass == null ? (usdCurrencyGeneratorClass = loadClass("com.cisco.prompt.impl.gen.currency.USDCurrencyGenerator")) : usdCurrencyGeneratorClass).getName() },
    { "currency[java.lang.Float]", (usdCurrencyGeneratorClass == null ? (usdCurrencyGeneratorClass = loadClass("com.cisco.prompt.impl.gen.currency.USDCurrencyGenerator")) : usdCurrencyGeneratorClass).getName() },
    { "currency[java.lang.Float,java.lang.Boolean]", (usdCurrencyGeneratorClass == null ? (usdCurrencyGeneratorClass = loadClass("com.cisco.prompt.impl.gen.currency.USDCurrencyGenerator")) : usdCurrencyGeneratorClass).getName() },
    { "currency[java.lang.Number,java.lang.Number]", (usdCurrencyGeneratorClass == null ? (usdCurrencyGeneratorClass = loadClass("com.cisco.prompt.impl.gen.currency.USDCurrencyGenerator")) : usdCurrencyGeneratorClass).getName() },
    { "currency[java.lang.Number,java.lang.Number,java.lang.Boolean]", (usdCurrencyGeneratorClass == null ? (usdCurrencyGeneratorClass = loadClass("com.cisco.prompt.impl.gen.currency.USDCurrencyGenerator")) : usdCurrencyGeneratorClass).getName() },
    { "currency[java.lang.Integer,java.lang.Integer]", (usdCurrencyGeneratorClass == null ? (usdCurrencyGeneratorClass = loadClass("com.cisco.prompt.impl.gen.currency.USDCurrencyGenerator")) : usdCurrencyGeneratorClass).getName() },
    { "currency[java.lang.Integer,java.lang.Integer,java.lang.Boolean]", (usdCurrencyGeneratorClass == null ? (usdCurrencyGeneratorClass = loadClass("com.cisco.prompt.impl.gen.currency.USDCurrencyGenerator")) : usdCurrencyGeneratorClass).getName() },
    { "currency[java.lang.String]", (usdCurrencyGeneratorClass == null ? (usdCurrencyGeneratorClass = loadClass("com.cisco.prompt.impl.gen.currency.USDCurrencyGenerator")) : usdCurrencyGeneratorClass).getName() },
    { "currency[java.lang.String,java.lang.Boolean]", (usdCurrencyGeneratorClass == null ? (usdCurrencyGeneratorClass = loadClass("com.cisco.prompt.impl.gen.currency.USDCurrencyGenerator")) : usdCurrencyGeneratorClass).getName() },
    { "creditcard.number[java.lang.String]", (creditCardNumberGeneratorClass == null ? (creditCardNumberGeneratorClass = loadClass("com.cisco.prompt.impl.gen.creditcard.CreditCardNumberGenerator")) : creditCardNumberGeneratorClass).getName() },
    { "creditcard.expiration.date[java.lang.Number,java.lang.Number]", (creditCardExpirationDateGeneratorClass == null ? (creditCardExpirationDateGeneratorClass = loadClass("com.cisco.prompt.impl.gen.creditcard.CreditCardExpirationDateGenerator")) : creditCardExpirationDateGeneratorClass).getName() },
    { "creditcard.expiration.date[java.lang.Number,java.lang.Number,java.lang.Number]", (creditCardExpirationDateGeneratorClass == null ? (creditCardExpirationDateGeneratorClass = loadClass("com.cisco.prompt.impl.gen.creditcard.CreditCardExpirationDateGenerator")) : creditCardExpirationDateGeneratorClass).getName() },
    { "telephone.number[java.lang.String]", (genericTelephoneNumberGeneratorClass == null ? (genericTelephoneNumberGeneratorClass = loadClass("com.cisco.prompt.impl.gen.phone.GenericTelephoneNumberGenerator")) : genericTelephoneNumberGeneratorClass).getName() }
  };
  
  /**
   * Wraps Class.forName so it can be called from the static initializer of contents, where the
   * language does not allow a checked ClassNotFoundException to escape. Converting it to
   * NoClassDefFoundError, which is an Error and so unchecked, lets the failure leave the
   * initializer. The method is package-private and static, so any class in this package can call
   * it, and each call performs a fresh Class.forName; the caching is done only by the ternaries in
   * contents, not here.
   */
  static Class loadClass(String className) {
    try {
      // The one-argument Class.forName uses the class loader that defined PromptGenerators and
      // also initializes the named class, so each generator's own static initialization runs while
      // this bundle's table is still being built; an Error thrown there propagates out of this
      // call and stops the build in the same way.
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      // Only the message of the ClassNotFoundException is carried into the new error. Because the
      // thrown object is an Error, it leaves the static initializer of PromptGenerators unchanged
      // instead of being wrapped in ExceptionInInitializerError. The class is then marked as
      // failed, and later attempts to use it through the same class loader also fail with
      // NoClassDefFoundError.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}

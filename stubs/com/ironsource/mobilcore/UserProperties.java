/** Stand-in for the mobileCore SDK's UserProperties: targeting hints handed to MobileCore.init, kept and unused. */
package com.ironsource.mobilcore;

public class UserProperties {
	public enum Gender {
		FEMALE
	}

	public enum AgeRange {
		_18_24
	}

	private Gender mGender;
	private AgeRange mAgeRange;

	public UserProperties setGender(Gender gender) {
		mGender = gender;
		return this;
	}

	public UserProperties setAgeRange(AgeRange ageRange) {
		mAgeRange = ageRange;
		return this;
	}
}

package com.helper;

import java.text.DecimalFormat;

/**
 * Converts decimal odds to US and fractional formats.
 */
public class OddsConverter 
{
	public String usOddsFromDecimal(double odds) 
	{
		//US odds depend on if there is a loss to be made to win the bet or 
		//if there is a profit made, they can be derived as: 
		//if ((odds - 1)<1){RETURN: -(100 / (odds - 1))}
		//if ((odds - 1)>=1){RETURN: + (100 * (odds - 1))};

		String stake = "-";

		double profit = odds - 1;
		DecimalFormat formatter = new DecimalFormat();
		// At most two decimals are shown. DecimalFormat uses the default locale, so grouping and
		// the decimal separator vary, e.g. 11.0 gives "+1,000" in an English locale.
		formatter.setMaximumFractionDigits(2);
		
		// Examples: 1.5 gives profit 0.5 and "-200"; 3.0 gives profit 2 and "+200".
		if (profit < 1) 
		{
			return (stake + formatter.format(100 / profit));
		} 
		else 
		{
			stake = "+";
			return (stake + formatter.format(100 * profit));
		}
	}

	public String fractionalFromDecimal(double odds)
	{
		//Calculate Decimal Odds - 1, then change to fraction
		double ResultNumerator = (odds - 1)*10000.0; //Numerator
		double ResultDenominator = 10000.0; //Denominator

		// Scaling by 10000 keeps four decimals: 2.5 gives 15000/10000, which reduces to 3/2.
		ResultNumerator = (Math.round(ResultNumerator)); //Round Result nominator
		ResultDenominator = (Math.round(ResultDenominator)); //Round result denominator

		//Reduce fraction to its simplest form
		double[] Reduced = reduce(ResultNumerator, ResultDenominator);

		ResultNumerator = Reduced[0];
		ResultDenominator = Reduced[1];

		return String.valueOf(Math.round(ResultNumerator)) + '/' + String.valueOf(Math.round(ResultDenominator));
	}

	public double[] reduce(double a, double b) 
	{
		//Greatest Common Factor Functions
		double GCD = GCD(a, b); // Get GCD
		double[] result = new double[2]; // make array
		result[0] = a/GCD; //calculate numerator
		result[1] = b/GCD; //calculate denominator
		return result;
	}

	public double GCD(double a, double b) 
	{
		//Euclid's method, for example:
		//a equals 266, b equals 105
		//266 % 105 = 56
		//105 % 56 = 49
		//56 % 49 = 7
		//49 % 7 = 0
		//so the GCD is 7.
		double residual;
		double GCD;

		/* Euclid algorithm */
		// GCD holds the smaller number, residual the larger one
		if (a<b)
		{
			GCD = a;
			residual = b;
		}
		else if (a > b)
		{
			GCD = b;
			residual = a;
		}
		else if (a == b) // if both numbers are the same then a (or either) is the GCD
		{
			return a;
		}
		else 
		{
			GCD = 0;// So that something is assigned to GCD
			residual = 0;
		}

		// Repeat until the remainder reaches 0; 
		// residual then holds the GCD
		while (GCD != 0)
		{
			double T = GCD;
			GCD = residual % GCD;
			residual = T;
		} 

		a = residual; 
		return a;
	}
}

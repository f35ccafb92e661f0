/*
 * Models the first derivative of a Gaussian peak with amplitude a, centre x0 and half width dx.
 * guessParameters seeds the three parameters from the data bounds, and evaluate and derivative
 * give the value and the partial derivatives by parameter index. Two handles mark the centre and
 * the left extremum: setParamFromPoint turns a handle id and a point into new parameters, and
 * updateHandles puts the handles back on the parameters.
 */
package dorvira;

/**
 * First-order derivative of Gaussian fit function.
 */
public final class GaussDerivativeFunction extends FitFunction
{
  /**
   * Holds ln 2, the factor that makes dx the half width at half maximum of the underlying
   * Gaussian.
   */
  private static final double LOG2 = StrictMath.log(2.0);

  public GaussDerivativeFunction()
  {
    super("Gauss Derivative", 3, 2);
  }

  protected void guessParameters()
  {
    DoublePoint leftBottom = getLowerBound();
    DoublePoint rightTop = getUpperBound();
    setParam(0, "a", "Amplitude", (rightTop.getY() - leftBottom.getY()) / 1.5);
    setParam(1, "x0", "X Position", (rightTop.getX() + leftBottom.getX()) / 2);
    setParam(2, "dx", "HWHM", (rightTop.getX() - leftBottom.getX()) / 50);
    defineHandle(0, "Center");
    defineHandle(1, "Peak");
    updateHandles();
    // Passes index 1 and a point to the DoublePoint overload of setParam. The point lies 2% of the
    // x range left of centre and 40% of the y range above the middle, so bounds 0..100 in x and y
    // give (48, 90).
    setParam(1, new DoublePoint(
            (leftBottom.getX() + rightTop.getX()) / 2 - (rightTop.getX() - leftBottom.getX()) * 0.02,
            (leftBottom.getY() + rightTop.getY()) / 2 + (rightTop.getY() - leftBottom.getY()) * 0.4));
  }

  /**
   * Value of first order Gaussian derivative function at point x.
   *
   * @param x argument.
   * @return value of the function.
   */
  public double evaluate(double x)
  {
    double dx2 = getParam(2) * getParam(2);
    return -2 * getParam(0) * LOG2 * (x - getParam(1))
            * StrictMath.exp(-LOG2 * (x - getParam(1)) * (x - getParam(1)) / dx2) / dx2;
  }

  protected double derivative(double x, int i, int n)
  {
    double x0 = getParam(1);
    double dx = getParam(2);
    double dx2 = dx * dx;
    switch (i)
    {
      case 0:
        return -2 * LOG2 * (x - x0) * Math.exp(-LOG2 * (x - x0) * (x - x0) / dx2) / dx2;
      case 1:
        // Partial derivative by x0; the factor 2 - 4 ln2 (x-x0)^2/dx^2 comes from the product rule
        // on (x-x0) and the exponential.
        return (2 - 4 * LOG2 * (x - x0) * (x - x0) / dx2) * getParam(0) * LOG2 * StrictMath.exp(-LOG2 * (x - x0) * (x - x0) / dx2) / dx2;
      case 2:
        return (4 * getParam(0) * LOG2 * (x - x0) * (1 - LOG2 * (x - x0) * (x - x0) / dx2) * StrictMath.exp(-LOG2 * (x - x0) * (x - x0) / dx2)) / (dx2 * dx);
    }
    return 0;
  }

  protected void setParamFromPoint(int id, DoublePoint pt)
  {
    double q;
    switch (id)
    {
      case 0:
        setParam(1, pt.getX());
        break;
      case 1:
        // The extrema sit at x0 ± dx/sqrt(2 ln 2), so the peak handle's distance left of the
        // centre, times sqrt(2 ln 2), gives dx; a distance of 1 gives dx ≈ 1.177.
        q = (-pt.getX() + handles[0].getX()) * StrictMath.sqrt(2 * LOG2);
        if (q != 0)
        {
          setParam(2, q);
          // Inverts the extremum height a*sqrt(2 ln 2)*e^-0.5/dx, giving about 1.649*y for the
          // distance above. It is skipped when q is zero, which would set dx to 0 and make
          // evaluate divide by zero.
          setParam(0, pt.getY() * getParam(2) / (StrictMath.sqrt(2 * LOG2) * StrictMath.exp(-0.5)));
        }
        break;
    }
  }

  protected void updateHandles()
  {
    setHandleX(0, getParam(1));
    // Places the peak handle on the left extremum, where the curve is positive for positive a.
    setHandleX(1, getParam(1) - getParam(2) / StrictMath.sqrt(2 * LOG2));
  }

  public String getFormula()
  {
    return "-2*ln(2)*a * (x-x0) * exp(-ln(2) * (x-x0)^2/dx^2) / dx^2";
  }

  protected void defineResults()
  {
    defineResult("area", "2nd integral", "sqrt(pi/log(2)) * a*dx");
    defineResult("s", "Std. Dev", "sqrt(1/(2*log(2))) * dx");
    defineResult("pphor", "Peak-to-peak horizontal", "sqrt(2/log(2)) * dx");
    defineResult("ppvert", "Peak-to-peak vertical", "2*sqrt(2*log(2)/e) * a/dx");
  }

  protected void computeResults()
  {
    setResult("area", getParam(0) * getParam(2) * StrictMath.sqrt(Math.PI / LOG2), Double.NaN);
    setResult("s", getParam(2) * StrictMath.sqrt(1 / (2 * LOG2)), Double.NaN);
    setResult("pphor", StrictMath.sqrt(2 / LOG2) * getParam(2), Double.NaN);
    // Twice the extremum height; it divides by dx, so dx = 0 gives an infinite or NaN result.
    setResult("ppvert", 2 * StrictMath.sqrt(2 * LOG2 / Math.E) * getParam(0) / getParam(2), Double.NaN);
  }

  public FitFunction newInstance()
  {
    return new GaussDerivativeFunction();
  }
}

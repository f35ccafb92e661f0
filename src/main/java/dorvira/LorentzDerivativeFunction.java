/*
 * Models the first derivative of a Lorentzian peak, -2a(x-x0)/(dx^2 z^2) with z = 1 +
 * (x-x0)^2/dx^2. Parameters start from the data bounds. Handle 0 marks the centre and handle 1 the
 * left extremum at x0 - dx/sqrt(3). setParamFromPoint solves dx and a from the extremum position
 * and height, and updateHandles puts the handles back.
 */
package dorvira;

/**
 * First-order derivative of Lorentzian fit function.
 */
public final class LorentzDerivativeFunction extends FitFunction
{
  public LorentzDerivativeFunction()
  {
    super("Lorentz Derivative", 3, 2);
  }

  protected void guessParameters()
  {
    DoublePoint leftBottom = getLowerBound();
    DoublePoint rightTop = getUpperBound();
    setParam(0, "a", "Amplitude", (rightTop.getY() - leftBottom.getY()));
    setParam(1, "x0", "X Position", (rightTop.getX() + leftBottom.getX()) / 2);
    setParam(2, "dx", "HWHM", (rightTop.getX() - leftBottom.getX()) / 50);
    defineHandle(0, "Center");
    defineHandle(1, "Peak");
    updateHandles();
    // Passes index 1 and a point to the DoublePoint overload of setParam. The point lies 2% of the
    // x range left of centre and 40% of the y range above the middle, so bounds 0..100 give (48,
    // 90).
    setParam(1, new DoublePoint(
            (leftBottom.getX() + rightTop.getX()) / 2 - (rightTop.getX() - leftBottom.getX()) * 0.02,
            (leftBottom.getY() + rightTop.getY()) / 2 + (rightTop.getY() - leftBottom.getY()) * 0.4));
  }

  /**
   * Value of the first order Lorentzian derivative function at point x.
   *
   * @param x argument.
   * @return value of the function.
   */
  public double evaluate(double x)
  {
    double dx2 = getParam(2) * getParam(2);
    double t = 1 + (x - getParam(1)) * (x - getParam(1)) / dx2;
    return -2 * getParam(0) * (x - getParam(1)) / (dx2 * t * t);
  }

  protected double derivative(double x, int i, int n)
  {
    double x0 = getParam(1);
    double dx = getParam(2);
    double dx2 = dx * dx;
    // t is the z of the formula; it is at least 1 when dx is non-zero.
    double t = 1 + (x - x0) * (x - x0) / dx2;
    switch (i)
    {
      case 0:
        return -2 * (x - x0) / (dx2 * t * t);
      case 1:
        return -8 * getParam(0) * (x - x0) * (x - x0) / (dx2 * dx2 * t * t * t) + 2 * getParam(0) / (t * t * dx2);
      case 2:
        return -8 * getParam(0) * (x - x0) * (x - x0) * (x - x0) / (dx2 * dx2 * dx * t * t * t)
                + 4 * getParam(0) * (x - x0) / (t * t * dx2 * dx);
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
        // The extremum lies dx/sqrt(3) left of the centre, so a distance of 2 gives dx = 2*sqrt(3)
        // ≈ 3.464.
        q = (-pt.getX() + handles[0].getX()) * StrictMath.sqrt(3);
        if (q != 0)
        {
          setParam(2, q);
          // At the extremum z = 4/3 and the height is 3*sqrt(3)*a/(8*dx); inverting that gives a =
          // 16*y/3 for the distance above.
          setParam(0, pt.getY() * getParam(2) * 8 / (3 * StrictMath.sqrt(3)));
        }
        break;
    }
  }

  protected void updateHandles()
  {
    setHandleX(0, getParam(1));
    setHandleX(1, getParam(1) - getParam(2) / StrictMath.sqrt(3));
  }

  public String getFormula()
  {
    return "-2 * a * (x-x0) / (dx^2 * (1 + (x-x0)^2 / dx^2)^2)";
  }

  protected void defineResults()
  {
    defineResult("area", "2nd integral", "a*dx*pi");
    defineResult("pphor", "Peak-to-peak horizontal", "2/sqrt(3) * dx");
    defineResult("ppvert", "Peak-to-peak vertical", "3/4*sqrt(3) * a/dx");
  }

  protected void computeResults()
  {
    setResult("area", getParam(0) * getParam(2) * Math.PI, Double.NaN);
    setResult("pphor", 2 / StrictMath.sqrt(3) * getParam(2), Double.NaN);
    setResult("ppvert", 0.75 * StrictMath.sqrt(3) * getParam(0) / getParam(2), Double.NaN);
  }

  public FitFunction newInstance()
  {
    return new LorentzDerivativeFunction();
  }
}

/*
 * Models a Gaussian peak whose dx is the half width at half maximum. Parameters are seeded from
 * the data bounds. Handle 0 sits on the peak, and handle 1 sits at x0 - dx, where the curve falls
 * to a/2. setParamFromPoint rewrites a, x0 or dx from a handle's point, and updateHandles moves
 * the handles back.
 */
package dorvira;

/**
 * Gaussian fit function.
 */
public final class GaussianFunction extends FitFunction
{
  private static final double LOG2 = StrictMath.log(2.0);

  public GaussianFunction()
  {
    super("Gaussian", 3, 2);
  }

  protected void guessParameters()
  {
    DoublePoint leftBottom = getLowerBound();
    DoublePoint rightTop = getUpperBound();
    setParam(0, "a", "Amplitude", (rightTop.getY() - leftBottom.getY()) / 3);
    setParam(1, "x0", "X Position", (rightTop.getX() + leftBottom.getX()) / 2);
    setParam(2, "dx", "HWHM", (rightTop.getX() - leftBottom.getX()) / 30);
    defineHandle(0, "Peak");
    defineHandle(1, "HWHM");
    updateHandles();
  }

  /**
   * Value of Gaussian function at point x.
   *
   * @param x argument.
   * @return value of the function.
   */
  public final double evaluate(double x)
  {
    double dx2 = getParam(2) * getParam(2);
    return getParam(0) * StrictMath.exp(-LOG2 * (x - getParam(1)) * (x - getParam(1)) / dx2);
  }

  protected final double derivative(double x, int i, int n)
  {
    double dx2 = getParam(2) * getParam(2);
    double t = x - getParam(1);
    // Partial derivatives by parameter index i: 0 is a, 1 is x0, 2 is dx, and any other index
    // gives 0.
    switch (i)
    {
      case 0:
        return StrictMath.exp(-LOG2 * t * t / dx2);
      case 1:
        return 2 * getParam(0) * LOG2 * t * StrictMath.exp(-LOG2 * t * t / dx2) / dx2;
      case 2:
        return 2 * getParam(0) * LOG2 * t * t * StrictMath.exp(-LOG2 * t * t / dx2) / (dx2 * getParam(2));
    }
    return 0;
  }

  protected final void setParamFromPoint(int id, DoublePoint pt)
  {
    double dx;
    switch (id)
    {
      case 0:
        // The peak handle sets both the height a and the centre x0 from one point.
        setParam(0, pt.getY());
        setParam(1, pt.getX());
        break;
      case 1:
        // Only the x distance from the peak matters: a handle at 7 with the peak at 10 gives dx =
        // 3. A zero distance is ignored, which keeps dx non-zero.
        dx = handles[0].getX() - pt.getX();
        if (dx != 0) setParam(2, dx);
        break;
    }
  }

  protected void updateHandles()
  {
    setHandleX(0, getParam(1));
    setHandleX(1, getParam(1) - getParam(2));
  }

  public String getFormula()
  {
    return "a * exp(-ln(2) * (x-x0)^2 / dx^2)";
  }

  protected void defineResults()
  {
    defineResult("area", "Area", "sqrt(pi/log(2)) * a*dx");
    defineResult("s", "Std. dev.", "sqrt(1/(2*log(2))) * dx");
  }

  protected void computeResults()
  {
    // Area is a*dx*sqrt(pi/ln 2), about 2.129*a*dx; the second value is left NaN.
    setResult("area", getParam(0) * getParam(2) * StrictMath.sqrt(Math.PI / LOG2), Double.NaN);
    setResult("s", getParam(2) * StrictMath.sqrt(1 / (2 * LOG2)), Double.NaN);
  }

  public FitFunction newInstance()
  {
    return new GaussianFunction();
  }
}

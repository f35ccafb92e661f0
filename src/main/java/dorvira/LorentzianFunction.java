/*
 * Models a Lorentzian peak a/(1 + (x-x0)^2/dx^2), with a the height and dx the half width at half
 * maximum. Parameters are seeded from the data bounds. Handle 0 is the peak, and handle 1 lies at
 * x0 - dx, where the curve is a/2. setParamFromPoint maps a handle's point to parameters, and
 * updateHandles moves the handles back afterwards.
 */
package dorvira;

/**
 * Lorentzian fit function.
 */
public final class LorentzianFunction extends FitFunction
{

  public LorentzianFunction()
  {
    super("Lorentzian", 3, 2);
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
   * Value of the Lorentzian function at point x.
   *
   * @param x argument.
   * @return value of the function.
   */
  public double evaluate(double x)
  {
    double dx2 = getParam(2) * getParam(2);
    return getParam(0) / (1 + (x - getParam(1)) * (x - getParam(1)) / dx2);
  }

  protected double derivative(double x, int i, int n)
  {
    double dx2 = getParam(2) * getParam(2);
    // t is the squared distance from the centre, shared by all three cases.
    double t = (x - getParam(1)) * (x - getParam(1));
    // Index 0 is a, 1 is x0 and 2 is dx; any other index gives 0.
    switch (i)
    {
      case 0:
        return 1 / (1 + t / dx2);
      case 1:
        return 2 * getParam(0) * (x - getParam(1)) / ((1 + t / dx2) * (1 + t / dx2) * dx2);
      case 2:
        return 2 * getParam(0) * t / (1 + t / dx2) / (dx2 * (1 + t / dx2) * getParam(2));
    }
    return 0;
  }

  protected void setParamFromPoint(int id, DoublePoint pt)
  {
    double dx;
    switch (id)
    {
      case 0:
        setParam(0, pt.getY());
        setParam(1, pt.getX());
        break;
      case 1:
        // Only the x distance to the peak is used; a zero distance is ignored, so dx never becomes
        // 0 here.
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
    return "a / (1 + (x-x0)^2 / dx^2)";
  }

  protected void defineResults()
  {
    defineResult("area", "Area", "pi*a*dx");
  }

  protected void computeResults()
  {
    // Area is pi*a*dx, so a = 2 and dx = 0.5 give pi.
    setResult("area", getParam(0) * getParam(2) * Math.PI, Double.NaN);
  }

  public FitFunction newInstance()
  {
    return new LorentzianFunction();
  }
}

/*
 * Models the straight line a*x + b through two handles that lie on it. Moving a handle refits a
 * and b from the handle points, honouring the lock on each parameter, and updateHandles re-places
 * both handles on the line after a change.
 */
package dorvira;

/**
 * Linear fit function.
 */
public final class LineFunction extends FitFunction
{

  public LineFunction()
  {
    super("Line", 2, 2);
  }

  protected void guessParameters()
  {
    DoublePoint leftBottom = getLowerBound();
    DoublePoint rightTop = getUpperBound();
    double b;
    // b starts at 0 when the y range straddles zero and otherwise at the middle of the range; the
    // slope a starts at 0.
    if (leftBottom.getY() < 0 && rightTop.getY() > 0)
    {
      b = 0;
    }
    else
    {
      b = (rightTop.getY() + leftBottom.getY()) / 2;
    }
    setParam(0, "a", "Linear", 0);
    setParam(1, "b", "Constant", b);
    defineHandle(0, "Point 1");
    defineHandle(1, "Point 2");
    // Handles start 0.4 of the x range either side of the centre, so bounds 0..100 put them at 10
    // and 90.
    handles[0].setX((rightTop.getX() + leftBottom.getX()) / 2 - (rightTop.getX() - leftBottom.getX()) / 2.5);
    handles[1].setX((rightTop.getX() + leftBottom.getX()) / 2 + (rightTop.getX() - leftBottom.getX()) / 2.5);
    updateHandles();
  }

  /**
   * Value of linear function at point x.
   *
   * @param x argument.
   * @return value of the function.
   */
  public double evaluate(double x)
  {
    return getParam(0) * x + getParam(1);
  }

  protected double derivative(double x, int i, int n)
  {
    switch (i)
    {
      case 0:
        return x;
      case 1:
        return 1;
    }
    return 0;
  }

  protected void setParamFromPoint(int id, DoublePoint pt)
  {
    // The point replaces the handle object itself, so the slope below uses its new position.
    handles[id] = pt;
    double dx = handles[1].getX() - handles[0].getX();
    // Equal x positions would divide by zero, so no parameter changes then; with both locks set,
    // none changes either.
    if (dx != 0)
    {
      if (locks[0].isLocked() && !locks[1].isLocked())
      {
        setParam(1, pt.getY() - getParam(0) * pt.getX());
      }
      else if (!locks[0].isLocked() && locks[1].isLocked() && pt.getX() != 0)
      {
        setParam(0, (pt.getY() - getParam(1)) / pt.getX());
      }
      else if (!locks[0].isLocked() && !locks[1].isLocked())
      {
        setParam(0, (handles[1].getY() - handles[0].getY()) / dx);
        setParam(1, -(handles[0].getX() * handles[1].getY() - handles[1].getX() * handles[0].getY()) / dx);
      }
    }
  }

  protected void updateHandles()
  {
    handles[0].setY(evaluate(handles[0].getX()));
    handles[1].setY(evaluate(handles[1].getX()));
  }

  public String getFormula()
  {
    return "a*x + b";
  }

  protected void defineResults()
  {
  }

  protected void computeResults()
  {
  }

  public FitFunction newInstance()
  {
    return new LineFunction();
  }
}

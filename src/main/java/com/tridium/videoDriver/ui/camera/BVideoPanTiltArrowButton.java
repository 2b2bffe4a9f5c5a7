package com.tridium.videoDriver.ui.camera;

import com.tridium.ui.PaintUtil;
import com.tridium.ui.theme.palladium.PalladiumButtonTheme;
import com.tridium.videoDriver.enums.BVideoPanTiltEnum;
import com.tridium.videoDriver.ui.holdDownButton.BHoldDownButton;

import javax.baja.gx.BBrush;
import javax.baja.gx.BPen;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.gx.PolygonGeom;
import javax.baja.gx.RectGeom;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.event.BMouseEvent;

public class BVideoPanTiltArrowButton extends BHoldDownButton
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "numArrows"

  /**
   * Slot for the {@code numArrows} property.
   * This is the number of arrows in the button's graphic.
   * @see com.tridium.videoDriver.ui.camera.BVideoPanTiltArrowButton#getNumArrows
   * @see com.tridium.videoDriver.ui.camera.BVideoPanTiltArrowButton#setNumArrows
   */
  public static final Property numArrows = newProperty(0, 1, null);
  
  /**
   * Get the {@code numArrows} property.
   * This is the number of arrows in the button's graphic.
   * @see com.tridium.videoDriver.ui.camera.BVideoPanTiltArrowButton#numArrows
   */
  public int getNumArrows() { return getInt(numArrows); }
  
  /**
   * Set the {@code numArrows} property.
   * This is the number of arrows in the button's graphic.
   * @see com.tridium.videoDriver.ui.camera.BVideoPanTiltArrowButton#numArrows
   */
  public void setNumArrows(int v) { setInt(numArrows, v, null); }

  //endregion Property "numArrows"

  //region Property "direction"

  /**
   * Slot for the {@code direction} property.
   * This is the direction of the arrows in the button's graphic.
   * Valid values are 1, 2, 3, 4, 6, 7, 8 and 9.
   * @see com.tridium.videoDriver.ui.camera.BVideoPanTiltArrowButton#getDirection
   * @see com.tridium.videoDriver.ui.camera.BVideoPanTiltArrowButton#setDirection
   */
  public static final Property direction = newProperty(0, 6, null);
  
  /**
   * Get the {@code direction} property.
   * This is the direction of the arrows in the button's graphic.
   * Valid values are 1, 2, 3, 4, 6, 7, 8 and 9.
   * @see com.tridium.videoDriver.ui.camera.BVideoPanTiltArrowButton#direction
   */
  public int getDirection() { return getInt(direction); }
  
  /**
   * Set the {@code direction} property.
   * This is the direction of the arrows in the button's graphic.
   * Valid values are 1, 2, 3, 4, 6, 7, 8 and 9.
   * @see com.tridium.videoDriver.ui.camera.BVideoPanTiltArrowButton#direction
   */
  public void setDirection(int v) { setInt(direction, v, null); }

  //endregion Property "direction"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoPanTiltArrowButton.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BVideoPanTiltArrowButton()
  {
    // Needed for auto-generated code.
  }  

  public BVideoPanTiltArrowButton(BVideoPtzCtrlPanel mgr,
						BVideoPanTiltEnum mousePressedEvt,
						BVideoPanTiltEnum mouseReleasedEvt,
						int numArrows,
						int direction)
  {
    // Every arrow button sends BVideoPtzCtrlPanel.move, and the press and release values choose
    // what the panel does.
    super(mgr,
            BVideoPtzCtrlPanel.move,
            mousePressedEvt,
            mouseReleasedEvt);

    setNumArrows(numArrows);
    setDirection(direction);
  }

  class DiagonalButtonScheme extends PalladiumButtonTheme
  {
  
  	public BBrush getBackground(BAbstractButton b, boolean isDepressed, boolean isSelected)
  	{
  		return super.getBackground(b, isDepressed, isSelected);
  	}

  	public void paintDefaultBorder(Graphics g, BAbstractButton b, boolean isDepressed)
  	{
  		super.paintDefaultBorder(g, b, isDepressed);
  	}
  	
  	/**
  	 * Dashes join each vertex to the next only. The last vertex is not joined back to the first,
  	 * and fewer than two vertices draw nothing.
  	 */
  	public void paintFocus(Graphics g, PolygonGeom bounds)
  	{
  		g.setBrush(focusBrush);
  		
  		double[] x = bounds.x();
  		double[] y = bounds.y();
  		
  		if (x.length > 1)
  		{
			for (int i = 0; i < x.length - 1; ++i)
			{
				PaintUtil.drawDashedLine(g,  x[i],  y[i]
				, x[i + 1],  y[i + 1]);
			}
  		}
  	}
  
  }

 	protected static Point noOffset = new Point(0, 0);
 	protected static Point pressedOffset = new Point(1, 1);
  protected DiagonalButtonScheme dbs = new DiagonalButtonScheme();
  
	private static final double PERCENTAGE_EMPTY_PER_ARROW = 0.25;

		//This gets used for both ends of the line so divide by 2.
	private static final double HALF_PERCENTAGE_EMPTY_PER_ARROW = (PERCENTAGE_EMPTY_PER_ARROW * 0.5);
	  
  protected Point computeMidpoint(Point p1, Point p2)
  {
  	double x1 = p1.x();
  	double y1 = p1.y();
  	double x2 = p2.x();
  	double y2 = p2.y();
  	
  	return new Point(
  		(x1 + x2) / 2, 
  		(y1 + y2) / 2
  	);
  }
  
  protected double computeSlope(Point p1, Point p2)
  {
  	// A vertical pair divides by zero and gives an infinite or NaN slope, not an exception.
  	return ((p2.y - p1.y)/(p2.x - p1.x));
  }
  
  protected double computeB(Point p1, Point p2)
  {
  	double slope = computeSlope(p1, p2);
  	
  	return computeB(slope, p1);
  }
  
  protected double computeB(double slope, Point p)
  {
  	// This is the y-intercept b in y = slope*x + b for a line through p.
  	return ((-1.0 * slope * p.x) + p.y);
  }

	protected double computeDistance(Point p1, Point p2)
	{
		double xd = p2.x() - p1.x();
		double yd = p2.y() - p1.y();
		
		double xdSq = xd * xd;
		double ydSq = yd * yd;
		
		return Math.sqrt(xdSq + ydSq);
	}  

  
  
  protected void drawArrowLine(Graphics g, Point arrowPoint1TooFar, Point arrowPoint2TooFar)
  {
  	Point arrowPoint1 = new Point();
  	Point arrowPoint2 = new Point();
  	
  	arrowPoint1.x = computeStartArrowX(arrowPoint1TooFar, arrowPoint2TooFar);
  	arrowPoint2.x = computeEndArrowX(arrowPoint1TooFar, arrowPoint2TooFar);
  	
  	double slope = computeSlope(arrowPoint1TooFar, arrowPoint2TooFar);
  	double B = computeB(slope, arrowPoint1TooFar);
  	
  	arrowPoint1.y = (slope * arrowPoint1.x + B);
  	arrowPoint2.y = (slope * arrowPoint2.x + B);
  	
  	g.strokeLine(arrowPoint1.x
  	           , arrowPoint1.y
  	           , arrowPoint2.x
  	           , arrowPoint2.y);
  }
  
  /**
   * @param parallelLine1/parallelLine2 are two lines that are parallel to each other but on opposite sides of bisectDiamond 
   * and are used to make sure the hash lines do not go all the way through the entire 'diamond' graphic.
   */
  protected void drawArrowHashes(Graphics g, 
  																Line bisectDiamond,
  																Line parallelLine1,
  																Line parallelLine2)
  {
  	// With zero or a negative count, nothing is drawn.
  	int numArrows = this.getNumArrows();
  	final boolean rightToLeft = isRightToLeft();
  	

  	for (int i = 0; i < numArrows; ++i)
  	{
  			//Divide up the total space into 1/n integral units by finding the
  			//midpoint of the area we want to use to draw the arrows.  Note
  			//that every division makes for a line, which will have a midpoint.
  		Line bisectingDivisionI = bisectDiamond.getLineDivision(i, numArrows);
  		Line bisectingPaddedDivI = bisectingDivisionI.getPaddedLine();
  		
  		Point arrowLineMidpoint = bisectingPaddedDivI.computeMidpoint();
  		
  			//Now we have the 'wedge' from the edge of the whole area to the 
  			//midpoint of the line segment.  The midpoint of this line is
  			//therefore the 3rd quarter (or 1st, depending on reference) point
  			//of the line that is the whole length of the arrow line.
  		Line pointyHalfOfArrowLine = 
																	rightToLeft
																	? new Line(bisectingPaddedDivI.p1, arrowLineMidpoint)
																	: new Line(bisectingPaddedDivI.p2, arrowLineMidpoint);
  		// This is the quarter point of the padded division, on the side of the head. It sets where
  		// the hashes cross for horizontal and vertical arrows.
  		Point arrowLineQuarterPoint = pointyHalfOfArrowLine.computeMidpoint();
  		
  		Point arrowHead = rightToLeft ? bisectingPaddedDivI.p1: bisectingPaddedDivI.p2;
  		Point arrowTail = rightToLeft? bisectingPaddedDivI.p2 : bisectingPaddedDivI.p1;
  		
  		Point qPtToPar1 = new Point();
  		Point qPtToPar2 = new Point();
  		
  		if (isDiagonalArrow())
  		{
  				//Find where a line going in from the arrow's endpoint perpendicular to 
  				//bisecting line intersects the two parallel lines.  Note that the
  				//endpoint is just arrowTail above.
  			double M1 = parallelLine1.computeSlope();
  			double B1 = parallelLine1.computeB();
  			double M2 = M1;
  			double B2 = parallelLine2.computeB();
  		
  			// The hash direction is perpendicular to the parallel lines. M1 is finite and non-zero
  			// here only because this branch is taken only for diagonal directions.
  			double M3 = (-1.0 / M1);
  			double B3 = this.computeB(M3, arrowTail);
  			
  			// This is the intersection of y = M1*x + B1 with y = M3*x + B3, solved for x. The
  			// second intersection uses the parallel line's own intercept B2 with the same slope.
  			qPtToPar1.x = (B3 - B1) / ((M1 - M3));
  			qPtToPar1.y = M1 * qPtToPar1.x + B1;
  			
  			qPtToPar2.x = (B3 - B2) / (M2 - M3);
  			qPtToPar2.y = (M2 * qPtToPar2.x + B2);
  		}
  		else if (isHorizontalArrow())
  		{
  			qPtToPar1.x = arrowLineQuarterPoint.x;
  			qPtToPar1.y = parallelLine1.p1.y;
  			
  			qPtToPar2.x = arrowLineQuarterPoint.x;
  			qPtToPar2.y = parallelLine2.p1.y;
  		}
  		else if (isVerticalArrow())
  		{
  			qPtToPar1.x = parallelLine1.p1.x;
  			qPtToPar1.y = arrowLineQuarterPoint.y;
  			
  			qPtToPar2.x = parallelLine2.p1.x;
  			qPtToPar2.y = arrowLineQuarterPoint.y;
  		}
  		else
  		{
  			// This is reached for a direction that none of the three tests accepts. The caller's
  			// switch already rejects such directions before getting here.
  			throw new IllegalStateException("Unrecognized arrow orientation");
  		}

  		// Each barb runs from the arrow's point to halfway between the tail and the bounding line.
  		// This keeps the barbs inside the diamond.
  		Line hashLine1 = new Line(arrowHead, computeMidpoint(arrowTail, qPtToPar1));
  		Line hashLine2 = new Line(arrowHead, computeMidpoint(arrowTail, qPtToPar2));
  		
  		hashLine1.draw(g);
  		hashLine2.draw(g);
  	}//endfor
  }

  /**
   * Picks the line cutting down the middle of the diamond and the two
   * parallel lines bounding the hash marks for the current direction,
   * then draws the arrows.
   */
  protected void drawArrowHashes(Graphics g,
  																Point leftOfDiamond,
  																Point topOfDiamond,
  																Point bottomOfDiamond,
  																Point rightOfDiamond)
  {
  	int arrowDirection = getDirection();
  	Line bisectingArrowLine;
  	Line parallelLine1;
  	Line parallelLine2;
  	
  	switch(arrowDirection)
  	{
  	  case 1:
  	  	// A diagonal arrow runs between the midpoints of two opposite diamond edges, and the other
  	  	// two edges bound its hashes.
  	  	bisectingArrowLine = new Line(computeMidpoint(bottomOfDiamond, leftOfDiamond),
  	  	                              computeMidpoint(rightOfDiamond, topOfDiamond));
  	  	parallelLine1 = new Line(topOfDiamond, leftOfDiamond);
  	  	parallelLine2 = new Line(rightOfDiamond, bottomOfDiamond);
  	  	break;
  	  case 2:
  	  	bisectingArrowLine = new Line(topOfDiamond, bottomOfDiamond);
  	  	// topOfDiamond.x is halfW, so 0.2 and 1.8 put the bounds symmetrically about the centre.
  	  	// Example: with w=40 they fall at x=4 and x=36.
  	  	parallelLine1 = new Line(new Point(topOfDiamond.x * 0.2, topOfDiamond.y),
  	  	                         new Point(bottomOfDiamond.x * 0.2, bottomOfDiamond.y));
  	  	parallelLine2 = new Line(new Point(topOfDiamond.x * 1.8, topOfDiamond.y),
  	  	                         new Point(bottomOfDiamond.x * 1.8, bottomOfDiamond.y));
  	  	break;
  	  case 3:
  	  	bisectingArrowLine = new Line(computeMidpoint(leftOfDiamond, topOfDiamond),
  	  	                              computeMidpoint(bottomOfDiamond, rightOfDiamond));
  	  	parallelLine1 = new Line(leftOfDiamond, bottomOfDiamond);
  	  	parallelLine2 = new Line(topOfDiamond, rightOfDiamond);
  	  	break;
  	  case 4:
  	  	bisectingArrowLine = new Line(rightOfDiamond, leftOfDiamond);
  	  	// leftOfDiamond.y and rightOfDiamond.y are halfH, so these bounds sit at 0.2*halfH and
  	  	// 1.8*halfH.
  	  	parallelLine1 = new Line(new Point(rightOfDiamond.x, rightOfDiamond.y * 0.2),
  	  	                         new Point(leftOfDiamond.x, leftOfDiamond.y * 0.2));
  	  	parallelLine2 = new Line(new Point(rightOfDiamond.x, rightOfDiamond.y * 1.8),
  	  	                         new Point(leftOfDiamond.x, leftOfDiamond.y * 1.8));
  	  	// Horizontal lines are padded here and again at the call below. That leaves 0.75 * 0.75 =
  	  	// 0.5625 of their length, against 0.75 for the other directions.
  	  	bisectingArrowLine = bisectingArrowLine.getPaddedLine();
  	  	parallelLine1 = parallelLine1.getPaddedLine();
  	  	parallelLine2 = parallelLine2.getPaddedLine();
  	  	break;
  	  case 6:
  	  	bisectingArrowLine = new Line(leftOfDiamond, rightOfDiamond);
  	  	parallelLine1 = new Line(new Point(leftOfDiamond.x, leftOfDiamond.y * 0.2),
  	  	                         new Point(rightOfDiamond.x, rightOfDiamond.y * 0.2));
  	  	parallelLine2 = new Line(new Point(leftOfDiamond.x, leftOfDiamond.y * 1.8),
  	  	                         new Point(rightOfDiamond.x, rightOfDiamond.y * 1.8));
  	  	bisectingArrowLine = bisectingArrowLine.getPaddedLine();
  	  	parallelLine1 = parallelLine1.getPaddedLine();
  	  	parallelLine2 = parallelLine2.getPaddedLine();
  	  	break;
  	  case 7:
  	  	bisectingArrowLine = new Line(computeMidpoint(bottomOfDiamond, rightOfDiamond),
  	  	                              computeMidpoint(leftOfDiamond, topOfDiamond));
  	  	parallelLine1 = new Line(bottomOfDiamond, leftOfDiamond);
  	  	parallelLine2 = new Line(rightOfDiamond, topOfDiamond);
  	  	break;
  	  case 8:
  	  	bisectingArrowLine = new Line(bottomOfDiamond, topOfDiamond);
  	  	parallelLine1 = new Line(new Point(bottomOfDiamond.x * 0.2, bottomOfDiamond.y),
  	  	                         new Point(topOfDiamond.x * 0.2, topOfDiamond.y));
  	  	parallelLine2 = new Line(new Point(bottomOfDiamond.x * 1.8, bottomOfDiamond.y),
  	  	                         new Point(topOfDiamond.x * 1.8, topOfDiamond.y));
  	  	break;
  	  case 9:
  	  	bisectingArrowLine = new Line(computeMidpoint(leftOfDiamond, bottomOfDiamond),
  	  	                              computeMidpoint(topOfDiamond, rightOfDiamond));
  	  	parallelLine1 = new Line(leftOfDiamond, topOfDiamond);
  	  	parallelLine2 = new Line(bottomOfDiamond, rightOfDiamond);
  	  	break;
  	  default:
  	  	throw new IllegalArgumentException("Direction must be 1,2,3,4,6,7,8,9; not " + arrowDirection);
  	}
  	
  	// Each line is shortened once more before drawing, so no arrow touches the diamond's corners.
  	drawArrowHashes(g,
  										bisectingArrowLine.getPaddedLine(),
  										parallelLine1.getPaddedLine(),
  										parallelLine2.getPaddedLine());
  }

  /**
   * @return Which direction are the arrows going?  True means right-to-left.
   * The most important implication of this is that IF the arrows are going
   * right-to-left, then the point of the arrows is on the *left* (ie, it
   * looks like a <i>left pointing arrow</i>); for vertical arrows the
   * point is then on the top.
   */
  protected boolean isRightToLeft()
  {
  	// Directions 1, 4, 7 and 8 put the point on the left or top. Any value not listed returns
  	// false.
  	int direction = this.getDirection();
  	
  	switch(direction)
  	{
	  case 1:
	  case 4:
	  case 7:
	  	return true;
	  case 2:
	  case 3:
	  case 6:
	  case 9:
	  	return false;	
	  case 8:
	  	return true;
  	}
  	
  	return false;
  }
  
  /**
   * @return true if the direction is diagonal (ie, NW, NE, SW, SE)
   */
  protected boolean isDiagonalArrow()
  {
  	int direction = this.getDirection();
  	
  	switch(direction)
  	{
	  case 1:
	  case 9:
	  case 3:
	  case 7:
	  	return true;
	  case 2:
	  case 8:
	  case 4:
	  case 6:
	  // 5 is accepted and gives false, even though the drawing switch rejects it.
	  case 5:
	  	return false;
  	}
  	
  	return false;
  }
  
  /**
   * @return true if the direction is strictly horizontal
   */
  protected boolean isHorizontalArrow()
  {
  	int direction = this.getDirection();
  	switch(direction)
  	{
	  case 4:
	  case 6:
	  	return true;
  	}
  	return false;
  }

  /**
   * @return true if the direction is strictly vertical
   */
  protected boolean isVerticalArrow()
  {
  	int direction = this.getDirection();
  	switch(direction)
  	{
	  case 2:
	  case 8:
	  	return true;
  	}
  	return false;
  }
  
  protected void drawArrowLines(Graphics g,
  														Line drawArrowsAlongThisLine,
  														int numArrows
  														)
  {
  	for (int i = 0; i < numArrows; ++i)
  	{
  		drawArrowsAlongThisLine.getLineDivision(i, numArrows).getPaddedLine().draw(g);
  	}
  }
  
  protected void drawArrows(Graphics g)
  {
  	final BBrush foregroundBrush = dbs.getTextBrush(getEnabled());
  	
  	g.setBrush(foregroundBrush);
  	g.setPen(BPen.make(1));

  	double w = this.getWidth();
  	double h = this.getHeight();
  	
  	// The drawing is kept square, using the smaller side, so the diamond is not stretched when the
  	// button is not square.
  	if (w > h)
  	{
  		w = h;
  	}
  	
  	if (h > w)
  	{
  		h = w;
  	}
  	
  	double halfW = w / 2;
  	double halfH = h / 2;
  	
  	Point leftOfDiamond = new Point(0, halfH);
  	Point topOfDiamond = new Point(halfW,0);
  	// w - 1 and h - 1 keep the right and bottom points on the last pixel inside the button rather
  	// than one past it.
  	Point rightOfDiamond = new Point(w - 1, halfH);
  	Point bottomOfDiamond = new Point(halfW, h - 1);
  	
  	drawArrowHashes(g,
  										leftOfDiamond,
  										topOfDiamond,
  										
  										bottomOfDiamond,
  										rightOfDiamond);
  }
  
	public double computeStartArrowX(Point arrowPointTooFar1, Point arrowPointTooFar2)
	{
		double mx1 = arrowPointTooFar1.x();
		double mx2 = arrowPointTooFar2.x();
		
		// This moves 12.5% of the span in from the first point. Example: from 10 to 50 it gives
		// 15, and computeEndArrowX gives 45.
		return (mx1 + (HALF_PERCENTAGE_EMPTY_PER_ARROW * (mx2 - mx1)));		
	}

	public double computeStartArrowY(Point arrowPointTooFar1, Point arrowPointTooFar2)
	{
		double my1 = arrowPointTooFar1.y();
		double my2 = arrowPointTooFar2.y();
		
		return (my1 + (HALF_PERCENTAGE_EMPTY_PER_ARROW * (my2 - my1)));		
	}

	public double computeEndArrowX(Point arrowPointTooFar1, Point arrowPointTooFar2)
	{
		double mx1 = arrowPointTooFar1.x();
		double mx2 = arrowPointTooFar2.x();

		return (mx2 - (HALF_PERCENTAGE_EMPTY_PER_ARROW * (mx2 - mx1)));		
	}

	public double computeEndArrowY(Point arrowPointTooFar1, Point arrowPointTooFar2)
	{
		double my1 = arrowPointTooFar1.y();
		double my2 = arrowPointTooFar2.y();

		return (my2 - (HALF_PERCENTAGE_EMPTY_PER_ARROW * (my2 - my1)));		
	}
	
	/**
	 * The button face is painted first; turning on anti-aliasing only afterwards keeps it off for
	 * the face and on for the arrows drawn over it.
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
		g.useAntiAliasing(true);
		drawArrows(g);
	}
	
	class Line
	{
		Point p1;
		Point p2;
		
		Line(Point p1, Point p2)
		{
			this.p1 = p1;
			this.p2 = p2;
		}
		
		double computeSlope()
		{
			return BVideoPanTiltArrowButton.this.computeSlope(p1, p2);
		}
		
		double computeB()
		{
			return BVideoPanTiltArrowButton.this.computeB(p1, p2);
		}
		
		Point computeMidpoint()
		{
			return BVideoPanTiltArrowButton.this.computeMidpoint(p1, p2);
		}
		
		double dx()
		{
			return Math.abs(p1.x - p2.x);
		}
		
		double dy()
		{
			return Math.abs(p1.y - p2.y);
		}
		
  	void draw(Graphics g)
  	{
  		g.strokeLine(p1.x, p1.y, p2.x, p2.y);
  	}
		
  		/**
  		 * Given a line with p1 & p2, this will return a line that is shorter
  		 * than the original by HALF_PERCENTAGE_EMPTY_PER_ARROW of its length
  		 * on either end.
  		 */
  	Line getPaddedLine()
  	{
  		// For a vertical line the slope and intercept come out as infinity or NaN rather than
  		// throwing, because this is double arithmetic. The branch below avoids using them in that
  		// case.
  		double slope = computeSlope();
  		double B = computeB();
  		
  		Point padded1 = new Point();
  		Point padded2 = new Point();
  		
  		// The second test compares an absolute value, so it is always true. Only the first one
  		// decides.
  		double dx = dx();
  			//A vertical line (defined by x1 = x2) doesn't work
  			//with computeB().
  		if (dx < 0.0001 && this.dx() > -0.0001)
  		{
  			padded1.x = p1.x;
  			padded1.y = BVideoPanTiltArrowButton.this.computeStartArrowY(p1, p2);
  			
  			padded2.x = p2.x;
  			padded2.y = BVideoPanTiltArrowButton.this.computeEndArrowY(p1, p2);
  			return new Line(padded1, padded2);
  		}
  		
  		padded1.x = BVideoPanTiltArrowButton.this.computeStartArrowX(p1, p2);
  		padded1.y = slope * padded1.x + B;
  		
  		padded2.x = BVideoPanTiltArrowButton.this.computeEndArrowX(p1, p2);
  		padded2.y = slope * padded2.x + B;
  		
  		return new Line(padded1, padded2);
  	}
  	
		  /**
		   * Cuts line into 1/n for intervals from the start
		   * to the end.
		   */
		Line getLineDivision(int i, int numArrows)
		{
			double iAsDouble = i;
			double numArrowsAsDouble = numArrows;
			
			double dx = dx();
			double B = computeB();
			double slope = computeSlope();

			Point divLineP1 = new Point();
			Point divLineP2 = new Point();

			// A vertical line is split along y, because x cannot separate the points.
			if (dx < .0001 && dx > -0.0001)
			{
				// Line is vertical (Note that the slope is undefined in this case)
				if (!(p1.y < p2.y))
				{
					// Swapping the ends so p1.y < p2.y makes division i always count from the
					// smaller coordinate, whatever order the caller gave.
					return (new Line(p2, p1)).getLineDivision(i, numArrows);
				}
			
				double dy = dy(); 
				divLineP1.x = p1.x;
				divLineP1.y = p1.y + ((iAsDouble / numArrowsAsDouble) * dy);

				divLineP2.x = p2.x;
				divLineP2.y = p1.y + ((iAsDouble + 1) / numArrowsAsDouble) * dy;

			}
			else
			{
				// Likewise, this ensures p1 has the smaller x, so dx (an absolute value) can be
				// added to p1.x.
				if (!(p1.x < p2.x))
				{
					return (new Line(p2, p1)).getLineDivision(i, numArrows);
				}
								
				// Example: with dx=30, numArrows=3 and i=1, the division runs from p1.x+10 to
				// p1.x+20.
				divLineP1.x = p1.x + ((iAsDouble / numArrowsAsDouble) * dx);
				divLineP1.y = slope * divLineP1.x + B;

				divLineP2.x = p1.x + ((iAsDouble + 1) / numArrowsAsDouble) * dx;
				divLineP2.y = slope * divLineP2.x + B;
			}
			
			return new Line(divLineP1, divLineP2);
		}
		
	}
	
	  /**
	   * This paints a diamond-shaped version of the button background: a fill inset by one pixel,
	   * an outline on the edge, and highlight and shadow strokes two pixels in.
	   */
	  protected void paintDiamondBackground(Graphics g)
	  {
	  	g.useAntiAliasing(true);
	  	BButton b = this;
	  	
	    boolean enabled = b.getEnabled();
	    boolean mouseOver = b.isMouseOver();
	    boolean pressed = b.isPressed();
	    boolean menuPressed = b.isMenuPressed();
	    
	    boolean hasMenu = b.getMenuController() != null;
	    boolean distinct = hasMenu && b.getMenuController().isMenuDistinct();
	    
	    // Because this is always false, shading is dropped in the toolbar style whenever the
	    // outline is dropped.
	    boolean selected = false; // Selection isn't supported for the diamond button.
	    
	    g.setPen(BPen.make(1));
	    
	    double w = b.getWidth();
	    double h = b.getHeight();
	    
	    if (w > h)
	    {
	    	w = h;
	    }
	    else if (h > w)
	    {
	    	h = w;
	    }
	    
	    double mw = this.getMenuWidth();
	    if (hasMenu)
	    {
	      	// subtract menu width from button
	      	// so background size stays same
	      	// when button clicked
	      w -= this.getMenuWidth();
	    }
	    
	    boolean drawOutline = true;
	    boolean drawShading = true;
	    
	    if (!hasMenu)
	    {
	    	// With no menu, the button counts as distinct, so a menu press alone never selects the
	    	// pressed-in shading.
	    	distinct = true;
	    }
	    
	    if (b.getButtonStyle() == BButtonStyle.toolBar)
	    {
	      if (!(mouseOver && enabled) && !menuPressed)
	      {
	        drawOutline = false;
	        if (!selected)
	        {
	          drawShading = false;
	        }
	      }
	    }
	    
	    double halfW = w / 2;
	    double halfH = h / 2;
	    
	    g.setBrush(dbs.getBackground(b, pressed, selected));

	    // This fill uses the same inset polygon as isMouseInButton, so the hit area matches what
	    // is painted.
	    g.fill(new PolygonGeom(
	    		  new double[] {1, halfW, w - 2, halfW},
		          new double[] {halfH, 1, halfH, h - 2},
		          4
			));

	    
	    if (drawOutline)
	    {
	      if (enabled)
	      {
	        g.setBrush(dbs.getControlForeground());
	      }
	      else
	      {
	        g.setBrush(dbs.getControlShadow());
	      }
	      	g.stroke(new PolygonGeom(
			    		new double[] {0, halfW, w - 1, halfW},
				          new double[] {halfH, 0, halfH, h - 1},
				          4
				));
	    }
	    
	    if (drawShading)
	    {
	      	// draw the top and left edges with highlight color
	    	//   or shadow color if pressed
	      if (menuPressed && !distinct
	          || !menuPressed && pressed && mouseOver
	          || selected)
	      {
	        g.setBrush(dbs.getControlShadow());
	      }
	      else
	      {
	        g.setBrush(dbs.getControlHighlight());
	      }
	      
	      g.strokeLine(2, halfH, halfW, 2);
	      g.strokeLine(halfW, 2, w - 3, halfH);
	      
	      // draw the bottom and right edges with
	      //   shadow or aux shadow color if enabled or just shadow
	      //   color if disabled or selected
	      if (!enabled && !selected)
	      {
	        g.setBrush(dbs.getControlAuxiliary());
	      }
	      else
	      {
	        g.setBrush(dbs.getControlShadow());
	      }
	      
	      g.strokeLine(2, halfH, halfW, h - 3);
	      g.strokeLine(halfW, h - 3, w - 3, halfH);
	      
	      // draw menu edges
	      if (hasMenu && distinct
	          && (b.getButtonStyle() != BButtonStyle.toolBar || (pressed || mouseOver)))
	      {
	        g.strokeLine(w + mw - 2, 1, w + mw - 2, h - 2);
	        g.strokeLine(w, h - 2, w + mw - 2, h - 2);
	      }
	    }
	    
	    if (b.hasFocus() && b.getButtonStyle() != BButtonStyle.toolBar)
	    {
	    	// The focus rectangle is inset three pixels on each side, and 3 + (w - 7) leaves four
	    	// pixels on the right and bottom.
	    	dbs.paintFocus(g, new RectGeom(3, 3, w - 7, h - 7));
	    }
	    
	    dbs.paintDefaultBorder(g, b, pressed);
	    	//Reset to non-AA in case it's needed for other purposes.
	    g.useAntiAliasing(false);
	  }

  
  @Override
  public void paintBackground(Graphics g)
  {
    //Diagonal arrows get a diamond background.
  	if (isDiagonalArrow())
  	{
  		paintDiamondBackground(g);
  	}
  	else
  	{
  		//Now just let super paint the rectangular background.
  		super.paintBackground(g);
  	}
  }

  @Override
  public void mousePressed(BMouseEvent event)
  {
  	// For a diamond, a press in the empty corners of the square bounds is ignored, so it does not
  	// start a move.
  	if (isDiagonalArrow())
  	{
  		if (isMouseInButton(event))
  		{
  			// The flag is set before the super call, so a release still gets through if that call
  			// throws after the press.
  			mousePressed = true;
  			super.mousePressed(event);
  	  	}
  	}
  	else
  	{
  		mousePressed = true;
  		super.mousePressed(event);
  	}
  }
  
  //Only forward a release when the matching press was accepted.
  private boolean mousePressed = false;
 
	@Override
	public void mouseReleased(BMouseEvent event) 
	{
		// The finally block clears the flag even if the release handler throws, so a later stray
		// release is never forwarded.
		try
		{
			if (mousePressed)
			{
				super.mouseReleased(event);
			}
		}
		finally
		{
			mousePressed = false;
		}
	}

	/**
	 * This tests the point against the same inset diamond that is filled when painting. It must
	 * only be called for diagonal directions; any other direction throws.
	 */
	protected boolean isMouseInButton(BMouseEvent event)
  {
  	if (isDiagonalArrow())
  	{
  		double evtX = event.getX();
  		double evtY = event.getY();
  		
  		double w = this.getWidth();
  		double h = this.getHeight();
  		
  		if (w > h)
  		{
  			w = h;
  		}
  		else if (h > w)
  		{
  			h = w;
  		}
  		
  		double halfW = w / 2.0;
  		double halfH = h / 2.0;
  		
  		final PolygonGeom area = new PolygonGeom(
    				new double[] {1, halfW, w - 2, halfW},
	          new double[] {halfH, 1, halfH, h - 2},
	          4
    		);
  		
  		return area.contains(evtX, evtY);

  	}
  	else
  	{
  		throw new IllegalStateException("Should only compute 'isMouseInButton' for diamond button mode.");
  	}
  }
}

/*
 * Runs a forest-fire cellular automaton as a Processing sketch, where each cell of a grid is
 * empty, a tree or burning. Every frame draws the grid and then advances it one step. Each step
 * first copies every cell's state into previousstate, then updates the inner cells from those
 * copies only. Mouse clicks and the space bar start and stop the draw loop, and R empties the
 * inner cells. The outer ring of cells is never updated, so it stays empty.
 */
import processing.core.PApplet;

public class CAFire extends PApplet {
	Cell[][] world;
	boolean pause;
	int gridWidth=2;
	int canvasW=580;
	int canvasH=360;
	float pGrowth=0.02f;		//Probability of growth of trees
	float plightening=0.00006f  ;   //Probability of lighting
	int numW=0,numH=0;
	boolean firsttime = true;
	
	class Cell 
	{ 
	   int currentstate,previousstate;
	   //3 states: 0-empty, 1-tree. 2- fire
	   
	   Cell(int state) 
	   { 
		   previousstate=state; 
		   currentstate=state; 
		   
	   } 
	   public void fillColor() 
	   { 
		   if (currentstate==0) fill(240, 240, 240); 
		   else if (currentstate==1 ) fill(0, 230, 0); 
		   else if (currentstate==2 ) fill(255, 0, 0);
		    
	   }
	}   //class Cell
	
	public void InitialCell() 
	{
		// With the defaults this gives 580/2 = 290 columns and 360/2 = 180 rows; integer division
		// drops any leftover pixels.
		numW=canvasW/gridWidth;
		numH=canvasH/gridWidth;
	    world = new Cell[numH][numW]; 

	  for (int i = 0; i < numH; i++) 
	  {
			for (int j = 0; j < numW; j++)
			{ 	
			     world[i][j]=new Cell(0);
			}
	  }
	}  //initialCell
	
	public void ResetCell() 
	{
		 // Skips the outer ring to match UpdateCell's range; those cells are already empty.
		 for (int i = 1; i < numH-1; i++) 
		  {
			for (int j = 1; j < numW-1; j++)
			{ 	
			    world[i][j].currentstate=0;
			    world[i][j].previousstate=0;
			    
			}
	  }
	}  //ResetCell	
	
	
	public void setup() { 
	  frameRate(25);
	  textSize(14); 
	  pause=true; 
	  // Adds 60 pixels below the grid for the text panel drawn in draw.
	  size(canvasW, canvasH+60); 
	  background(180, 180, 180); 
	  smooth(); 
	  InitialCell(); 
	 
	  // draw runs once to show the start prompt, then waits until mousePressed or space calls
	  // loop.
	  noLoop(); 
	  noStroke(); 
	} 
	
	
	public void UpdateCell() 
	{
		// First step: write the previous grid values
		for (int i = 0; i <numH; i++) 
		  {
		  for (int j = 0; j < numW; j++)
		  {
		      // The rules below read only previousstate, so each step sees the grid as it was
		      // before the step, whatever the scan order.
		      world[i][j].previousstate=world[i][j].currentstate; 
		  }
		  }
		
		  
		  //Second step: apply the transition rules to the inner cells
		  for (int i = 1; i < numH-1; i++) 
		  {
		  for (int j = 1; j < numW-1; j++)
		  {
			  if (world[i][j].previousstate==0 ) 
			  {					
				     if ( random(0,1) <pGrowth ) world[i][j].currentstate=1;
			  }
			  
			  else if (world[i][j].previousstate==1)	{    //the cell is occupied by a tree.
				  	int numOfFire=0;
				  	// The 3x3 block includes the cell itself, which is a tree and so never counts;
				  	// because i and j skip the edges, every neighbour index stays in bounds.
				  	for (int y = -1; y <=1; y++) 
					for (int x = -1; x <=1; x++) if (world[i+y][j+x].previousstate==2) numOfFire++;
				  	
					if (numOfFire==0)  {					
					// A tree with no burning neighbour ignites by lightning with probability
					// 0.00006 per step, while any burning neighbour ignites it for certain.
					if ( random(0,1) <plightening ) world[i][j].currentstate=2;
					}
					else world[i][j].currentstate=2;					
					    
				}  //if previousstate==1
			  else 
			  {				    
				    world[i][j].currentstate=0;    //burning cell becomes empty
			  } 
			  
			  
			  
		   }  //j
		  }   //for i
	}  //UpdateCell
	
	
	public void draw() 
	{
	  
	  fill(255, 255, 255);
	  rect(0,canvasH,canvasW,60);
	  fill(0, 0, 255);
	  
	  text("SPACE BAR/Mouse Click : Pause/Begin; R : Reset state;",10, canvasH+22);
	  text("Sample Author's Blog : www.sampleblog.example",10, canvasH+45);
	  
	 
	  
	  // Shows the prompt instead of the grid until the first click or space press clears
	  // firsttime.
	  if (firsttime)
	  {
	  	  textSize(24);	  
		  text("Press SPACE BAR or click the Mouse ", 80, 160);
		  text("to start the simulation!",150,195);
		  textSize(14);		  
	  }
	  else 
	  {
		  for (int i = 0; i < numH; i++) 
		  {
		  for (int j = 0; j < numW; j++)
		  {
			   	world[i][j].fillColor();
		        rect(j*gridWidth, i*gridWidth, gridWidth, gridWidth);
		     		      
		  }
		  }
		  // The step runs after drawing, so each frame shows the state from before that step.
		  UpdateCell();
		  
	  }
	 
	}   // draw
	
	public void mousePressed() { 
	  if (firsttime) {firsttime = false;}
	  if (pause) { 
	    pause = false; 
	    loop(); 
	  } 
	  else { 
	    pause = true; 
	    noLoop(); 
	  } 
	} 
	public void keyPressed() { 
	  if (key == 'r' || key=='R') { 
	  
		 ResetCell();	
	    // Draws one frame at once, so the cleared grid also appears while paused.
	    redraw(); 	    
	  } 
	  
	  else if (key == ' ') 
	  { 
		  if (firsttime) {firsttime = false;}
	    if (pause) { 
	      pause = false; 
	      loop(); 
	    }	    
	    else { 
	      pause = true; 
	      noLoop(); 
	    } 
	  } 
	} 
	
	public static void main(String[] args) {
	    String[] appNames = {"CAFire"};
	    // Passes any command-line arguments to PApplet.main after the sketch name.
	    if (args != null) {
	      PApplet.main(concat(appNames, args));
	    } else {
	      PApplet.main(appNames);
	    }
	  }	

}  //class CAFire

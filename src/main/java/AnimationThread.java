/**
 * Starts itself from the constructor. While the game is not over, it advances BallCanvas frames
 * every 500 ms until running is false.
 */
final class AnimationThread extends Thread {

    private BallCanvas game = null;
    private int frame = 0;
    
    boolean running = true;

    AnimationThread(BallCanvas g) {
        game = g;

        start();
    }

    public final void run() {
        while (running) {
            if (!game.state.over) {
	
			    // The boat moves 5 pixels left every second tick and wraps to 176. The bird moves
			    // 10 pixels left on every third tick.
			    if (game.boatFrame == 1) {
			        game.boatX -= 5;
			        game.boatFrame = 0;
			        if (game.boatX < 0) {
			            game.boatX = 176;
			        }
			    }
	            else {
	        	    game.boatFrame = 1;
	   	        }

	            if (game.birdFrame == 2) {
	                game.birdX -= 10;
	            }
	        
	            game.birdFrame = (game.birdFrame + 1) % 3;
	
	            if (game.birdX < 0) {
                    game.birdX = game.areaHeight;
	            }
	            
	             // frame cycles through 0..9, so leaves and water change on every second tick.
	             if (frame % 2 == 0) {
	     			game.leavesFrame = (game.leavesFrame + 1) % 2;
	     		}
	    
	     		if (frame % 2 == 0) {
	     			game.waterFrame = (game.waterFrame + 1) % 5;
	     		}
	    
	     		try {
	    			Thread.sleep(500);
	    		}
	    		catch (Exception ex) {
	    		}

	     		frame = (frame + 1) % 10;
            }
        }
    }
}

/**
 * Background thread, started by its own constructor, that steps the animation fields of a
 * BallCanvas about every 500 ms, but only while game.state.over is false. The boat moves 5 pixels
 * left on every second tick and wraps to 176 below 0. The bird moves 10 pixels on every third tick
 * and wraps to the canvas width. Leaves and rubble frames advance on even ticks. Clearing running
 * ends the loop.
 */
final class AnimationThread extends Thread {

    private BallCanvas game = null;
    private int frame = 0;
    
    volatile boolean running = true;

    AnimationThread(BallCanvas g) {
        game = g;

        start();
    }

    public final void run() {
        while (running) {
            if (!game.state.over) {
	
			    if (game.anim_count_indian_id == 1) {
			        game.anim_indianboat_x -= 5;
			        game.anim_count_indian_id = 0;
			        if (game.anim_indianboat_x < 0) {
			            game.anim_indianboat_x = 176;
			        }
			    }
	            else {
	        	    game.anim_count_indian_id = 1;
	   	        }

	            if (game.anim_count_bird_id == 2) {
	                game.anim_bird_x -= 10;
	            }
	        
	            game.anim_count_bird_id = (game.anim_count_bird_id + 1) % 3;
	
	            if (game.anim_bird_x < 0) {
                    game.anim_bird_x = game.getWidth();
	            }
	            
	             if (frame % 2 == 0) {
	     			game.anim_count_leaves_id = (game.anim_count_leaves_id + 1) % 2;
	     		}
	    
	     		if (frame % 2 == 0) {
	     			game.anim_count_rubble_id = (game.anim_count_rubble_id + 1) % 5;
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

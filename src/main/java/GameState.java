final class GameState
{
    public int level;
    public int stage;
    public int coins;
    public int points;
    public byte lives;
    public boolean shielded;
    public byte mode;
    public boolean over;
	public byte hasKey;
	public byte hasMap;
    public byte difficulty;
    public boolean tutorialDone;
	public boolean musicOn;
	
	/**
	 * Clears run progress but keeps level, difficulty and the settings flags. over becomes true,
	 * which stops AnimationThread from advancing frames.
	 */
	public final void reset() 
	{
        this.stage = 1;
        this.coins = 0;
        this.points = 0;
        this.lives = 1;
        this.shielded = false;
        this.mode = 0;
        this.over = true;
	}
}

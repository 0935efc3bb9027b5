/**
 * Stores up to 19 entries, each a pair of points, in a 20-slot ring and draws them as two
 * polylines, the x1/y1 chain and the x2/y2 chain, relative to the owner's camera, skipping entries
 * whose first point did not move. addPoint writes at tail, drops the oldest entry by advancing
 * head when the ring is full, and resets age. The trail starts black, and tick greys it by 15
 * every 12 ticks after age 25, reaching 90 at age 96. At age 100 without new points, tick removes
 * it from the owner's trails list.
 */
public final class Trail {
   private GameScreen game;
   private int[] x1s;
   private int[] x2s;
   private int[] y1s;
   private int[] y2s;
   private int head;
   private int tail;
   private int red;
   private int green;
   private int blue;
   private int age;

   public Trail(GameScreen game) {
      this.game = game;
      this.x1s = new int[20];
      this.y1s = new int[20];
      this.x2s = new int[20];
      this.y2s = new int[20];
   }

   public final void addPoint(int x1, int y1, int x2, int y2) {
      int tail;
      if((tail = (this.tail + 1) % 20) == this.head) {
         this.head = (this.head + 1) % 20;
      }

      this.x1s[this.tail] = x1;
      this.y1s[this.tail] = y1;
      this.x2s[this.tail] = x2;
      this.y2s[this.tail] = y2;
      this.tail = tail;
      this.age = 0;
   }

   public final void tick() {
      if(this.age == 100) {
         this.game.trails.removeElement(this);
      } else if(this.age > 25 && this.age % 12 == 0) {
         this.red += 15;
         this.blue = this.red;
         this.green = this.red;
      }

      ++this.age;
   }

   public final void paint(Renderer ctx) {
      ctx.setColorRgb(this.red, this.green, this.blue);
      int index = this.head;
      int tlX = this.x1s[index];
      int tlY = this.y1s[index];
      int trX = this.x2s[index];

      for(int trY = this.y2s[index]; index != this.tail; index = (index + 1) % 20) {
         if(tlX != this.x1s[index] || tlY != this.y1s[index]) {
            ctx.drawLine(tlX - this.game.camX, tlY - this.game.camY, this.x1s[index] - this.game.camX, this.y1s[index] - this.game.camY);
            ctx.drawLine(trX - this.game.camX, trY - this.game.camY, this.x2s[index] - this.game.camX, this.y2s[index] - this.game.camY);
         }

         tlX = this.x1s[index];
         tlY = this.y1s[index];
         trX = this.x2s[index];
         trY = this.y2s[index];
      }

   }
}

# Sample German-English dictionary for the engine stand-in; format: stubs/src/main/java/com/evrivo/jni/engine/SdcFile.java
version|1|0
info|*|1|Deutsch-Englisch
info|enUS|1|German-English
info|*|2|Sample German-English Dictionary
info|*|3|Deutsch-Englisch, Englisch-Deutsch
info|*|12|+00 000 000 000
info|*|13|http://www.dictionary-vendor.example/support
# styles 0 headword, 1 translation, 2 phonetics, 3 grammar, 4 link, 5 example
style|b|00008B|-|2|0|deDE
style||000000|-|0|0|enUS
style||006400|-|0|0|deDE
style|i|808080|-|1|0|deDE
style|u|0000EE|-|0|0|enUS
style|i|404040|-|1|0|deDE
picture|0|iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mM4ISdHEmIY1TCqYfhqAADkYgQQ6ZuA8QAAAABJRU5ErkJggg==
list|1|deDE|enUS|sf|1=Deutsch-Englisch|4=Deutsch → Englisch
e|0|Apfel|0|0|o|F2:[ˈapfl̩]|T3:m|S|I|P|L4:apple@1|P|T5:ein Apfel am Tag - an apple a day
e|0|Arm|-|-|o|F2:[arm]|T3:m|P|L4:arm@1|P|T1:see also|L4:arm
e|0|arm|-|-|o|F2:[arm]|T3:adj|P|L4:poor@1|P|T1:see also|L4:Arm
e|0|Auto|-|-|o|F2:[ˈaʊto]|T3:n|P|L4:car@1
e|0|Baum|4|-|o|F2:[baʊm]|T3:m|S|P|L4:tree@1
e|0|Brot|-|-|o|F2:[broːt]|T3:n|P|L4:bread@1
e|0|Buch|6|-|o|F2:[buːx]|T3:n|S|P|L4:book@1
e|0|Essen|-|-|o|F2:[ˈɛsn̩]|T3:n|P|L4:food@1|P|T1:see also|L4:essen
e|0|essen|8|-|o|F2:[ˈɛsn̩]|T3:v|S|P|L4:eat@1|P|T5:wir essen zu Hause - we eat at home
e|0|Frau|-|-|o|F2:[fraʊ]|T3:f|P|L4:woman@1
e|0|gehen|10|-|o|F2:[ˈɡeːən]|T3:v|S|P|L4:go@1|P|T1:see also|L4:laufen
e|0|groß|-|-|o|F2:[ɡroːs]|T3:adj|P|L4:big@1
e|0|gut|-|-|o|F2:[ɡuːt]|T3:adj|P|L4:good@1
e|0|Haus|13|-|o|F2:[haʊs]|T3:n|S|P|L4:house@1|P|T5:zu Hause - at home|P|T1:see also|L4:Baum
e|0|Hund|14|-|o|F2:[hʊnt]|T3:m|S|P|L4:dog@1|P|T1:see also|L4:Katze
e|0|Katze|15|-|o|F2:[ˈkat͡sə]|T3:f|S|P|L4:cat@1|P|T1:see also|L4:Hund
e|0|Kind|-|-|o|F2:[kɪnt]|T3:n|P|L4:child@1
e|0|laufen|-|-|o|F2:[ˈlaʊfn̩]|T3:v|P|L4:run@1|P|T1:see also|L4:gehen
e|0|Mann|-|-|o|F2:[man]|T3:m|P|L4:man@1
e|0|Schule|-|-|-|F2:[ˈʃuːlə]|T3:f|P|L4:school@1
e|0|schön|-|-|o|F2:[ʃøːn]|T3:adj|P|L4:beautiful@1
e|0|sprechen|-|-|o|F2:[ˈʃprɛçn̩]|T3:v|P|L4:speak@1
e|0|Stadt|-|-|-|F2:[ʃtat]|T3:f|P|L4:town@1
e|0|Wasser|23|-|o|F2:[ˈvasɐ]|T3:n|S|P|L4:water@1
list|1|enUS|deDE|sf|1=Englisch-Deutsch|4=Englisch → Deutsch
e|0|apple|0|0|o|F2:[ˈæpl]|T3:n|S|I|P|L4:Apfel@0
e|0|arm|-|-|o|F2:[ɑːm]|T3:n|P|L4:Arm@0
e|0|beautiful|-|-|o|F2:[ˈbjuːtɪfl]|T3:adj|P|L4:schön@0
e|0|big|-|-|o|F2:[bɪɡ]|T3:adj|P|L4:groß@0
e|0|book|4|-|o|F2:[bʊk]|T3:n|S|P|L4:Buch@0
e|0|bread|-|-|o|F2:[bred]|T3:n|P|L4:Brot@0
e|0|car|-|-|o|F2:[kɑː]|T3:n|P|L4:Auto@0
e|0|cat|7|-|o|F2:[kæt]|T3:n|S|P|L4:Katze@0|P|T1:see also|L4:dog
e|0|child|-|-|o|F2:[tʃaɪld]|T3:n|P|L4:Kind@0
e|0|dog|9|-|o|F2:[dɒɡ]|T3:n|S|P|L4:Hund@0|P|T1:see also|L4:cat
e|0|eat|-|-|o|F2:[iːt]|T3:v|P|L4:essen@0
e|0|food|-|-|o|F2:[fuːd]|T3:n|P|L4:Essen@0
e|0|go|-|-|o|F2:[ɡəʊ]|T3:v|P|L4:gehen@0
e|0|good|-|-|o|F2:[ɡʊd]|T3:adj|P|L4:gut@0
e|0|house|14|-|o|F2:[haʊs]|T3:n|S|P|L4:Haus@0|P|T5:at home - zu Hause
e|0|man|-|-|o|F2:[mæn]|T3:n|P|L4:Mann@0
e|0|poor|-|-|o|F2:[pʊə]|T3:adj|P|L4:arm@0
e|0|run|17|-|o|F2:[rʌn]|T3:v|S|P|L4:laufen@0
e|0|school|-|-|-|F2:[skuːl]|T3:n|P|L4:Schule@0
e|0|speak|-|-|o|F2:[spiːk]|T3:v|P|L4:sprechen@0
e|0|town|-|-|-|F2:[taʊn]|T3:n|P|L4:Stadt@0
e|0|tree|-|-|o|F2:[triː]|T3:n|P|L4:Baum@0
e|0|water|22|-|o|F2:[ˈwɔːtə]|T3:n|S|P|L4:Wasser@0
e|0|woman|-|-|o|F2:[ˈwʊmən]|T3:n|P|L4:Frau@0
list|2|deDE|enUS||1=Sprachführer|4=Sprachführer
e|0|Begrüßung|-|-|o
e|1|Guten Morgen|-|-|o|T1:Good morning
e|1|Danke|-|-|o|T1:Thank you
e|0|Reise|-|-|o
e|1|Wo ist der Bahnhof?|-|-|o|T1:Where is the station?
e|1|Hotel|-|-|o
e|2|Ein Zimmer, bitte|-|-|-|T1:A room, please
e|0|Hilfe!|-|-|o|T1:Help!
list|3|deDE|enUS||1=Informationen|4=Informationen
e|0|Abkürzungen|-|-|o|T1:n - noun|P|T1:v - verb|P|T1:adj - adjective|P|T1:m, f - masculine, feminine noun
e|0|Hinweise|-|-|o|T1:Type a word to jump to it in the list; tap an entry to read its translation.
